package com.selnovel.interfaces;

/** A screen showing the player's name, balance and avatar; called when they change. */
public interface IUpdateUserInfo {
	void updateUserInfo();
}
