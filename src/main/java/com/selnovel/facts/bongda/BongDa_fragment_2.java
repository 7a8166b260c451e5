package com.selnovel.facts.bongda;

import com.selnovel.logic.LQ;
import com.welvivio.ui.dautruong.WebFragment;

/**
 * Web tab whose link comes from LQ.getLinkBongDa; update() fetches that link again and reloads it.
 */
public class BongDa_fragment_2 extends WebFragment {
	@Override
	protected String link() {
		return LQ.getLinkBongDa();
	}

	public void update() {
		updateLink(link());
	}
}
