/*
 * A tab holding one WebView with JavaScript on. link() gives its page; subclasses override link(),
 * and updateLink() sets the page for the base class.
 */
package com.welvivio.ui.dautruong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnovel.logic.SFragment;

/** A tab showing one web page; links open inside it. */
public class WebFragment extends SFragment {
	public WebView myWebView;
	String url;

	public void updateLink(String url) {
		this.url = url;
		// Before the view exists the url is only stored, and onCreateView loads it.
		if (myWebView != null && url != null)
			myWebView.loadUrl(url);
	}

	protected String link() {
		return url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myWebView = new WebView(getActivity());
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapped links would be handed to an outside browser.
		myWebView.setWebViewClient(new WebViewClient());
		if (link() != null)
			myWebView.loadUrl(link());
		return myWebView;
	}
}
