/*
 * Lets a screen be asked to show the daily bonus dialog.
 */
package com.selnovel.interfaces;

public interface IShowDialogDailyBonus {
	void showDialogDailyBonus();
}
