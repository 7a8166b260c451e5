/*
 * A web tab whose page comes from LQ.getLinkThongbao() when its view is made.
 */
package com.welvivio.ui.dautruong;

import com.selnovel.logic.LQ;

public class FThongbao extends WebFragment {
	@Override
	protected String link() {
		return LQ.getLinkThongbao();
	}
}
