/*
 * A web tab that loads the page named by LQ.fanPage.
 */
package com.welvivio.ui.dautruong;

import com.selnovel.logic.LQ;

public class FFanpage extends WebFragment {
	@Override
	protected String link() {
		return LQ.fanPage;
	}
}
