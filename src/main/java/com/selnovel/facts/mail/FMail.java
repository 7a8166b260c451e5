package com.selnovel.facts.mail;

import android.os.Bundle;

import com.selnovel.facts.bank.FNhanAG;

/**
 * Thu nguoi choi: the same paged list as FNhanAG, on mail type 11.
 */
public class FMail extends FNhanAG {

	public FMail() {
		Bundle bundle = new Bundle();
		bundle.putInt("mailType", 11);
		setArguments(bundle);
	}
}
