package com.selnovel.ui.dialogs;

import android.view.View;

/** A button listener of an SDialog, which it keeps in dialog. */
public abstract class OnDialogButtonClickListener implements View.OnClickListener {
	public SDialog dialog;

	public OnDialogButtonClickListener(SDialog dialog) {
		this.dialog = dialog;
	}
}
