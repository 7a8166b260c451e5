/*
 * Placeholder whose onCreateView returns a bare View made from the activity, so the tab shows
 * nothing and keeps no state.
 */
package com.selnovel.facts.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovel.logic.SFragment;

public class NapSMSFragment2 extends SFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new View(getActivity());
	}
}
