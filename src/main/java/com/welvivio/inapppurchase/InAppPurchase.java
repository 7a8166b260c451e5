package com.welvivio.inapppurchase;

import com.selnovel.logic.SFragment;
import com.welvivio.inapppurchase.util.IabHelper;

/** In-app purchase tab: its billing helper gets SpecialFragmentActivity's activity results. Nothing creates it. */
public class InAppPurchase extends SFragment {
	public IabHelper mHelper;
}
