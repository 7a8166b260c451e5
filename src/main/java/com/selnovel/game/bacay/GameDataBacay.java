package com.selnovel.game.bacay;

/** Ba cây table types. */
public class GameDataBacay {
	public static final int NHATANTAT = 1;
	public static final int CHOICHUONG = 2;
	public static final int CHOICHUONGDANHNUOC = 3;
}
