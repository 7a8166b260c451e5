package com.welvivio.ui.dautruong;

/** A leaderboard page; SpecialFragmentActivity gives its link with updateLink(url). */
public class TopDT extends WebFragment {
}
