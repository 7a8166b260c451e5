/*
 * Integer identifiers for kinds of games and services, as public constants; all twenty-one values
 * are distinct, so each can key a switch or a map.
 */
package com.selnovel.logic;

public class GameType {
	public static final int GAME_TIENLEN = 8005;
	public static final int GAME_SAM = 8012;
	public static final int GAME_LIENG = 8010;
	public static final int NAP_SMS_THECAO = 1002;
	public static final int GAME_DOITHUONG = 1001;
	/**
	 * These two values are 1001, the GAME_DOITHUONG value, followed by a 1 or a 2.
	 */
	public static final int GAME_DOITHUONG_VATPHAM = 10011;
	public static final int GAME_DOITHUONG_THECAO = 10012;
	public static final int GAME_BONGDA = 1003;
	public static final int GAME_TALA = 8006;
	public static final int GAME_POKER = 8008;
	public static final int GAME_CARO = 8009;
	public static final int GAME_XITO = 8003;
	public static final int GAME_XOSO = 1004;
	public static final int GAME_BACAY = 8002;
	public static final int GAME_CHAN = 8007;
	public static final int GAME_BINH = 8004;
	public static final int GAME_BAIMAYMAN = 1005;
	public static final int GAME_LUCKYCARD = 8801;
	public static final int GAME_AUCTION = 8802;
	public static final int GAME_ROULLTE = 9006;
	public static final int GAME_XOCDIA = 8013;

}
