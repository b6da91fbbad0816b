/*
 * Makes each link followed in the help web view load inside that same view; returning true marks
 * the load as handled here.
 */
package com.melrolio.dragon.activities.help;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
	
	final HelpActivity owner;
	
	HelpWebViewClient(HelpActivity activity) {
		this.owner = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
	
	
}
