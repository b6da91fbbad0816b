/*
 * Keeps link navigation inside the current WebView: each requested URL is loaded in place, and
 * true is returned so nothing else handles it.
 */
package com.melrolio.dragon;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网络页面WebView客户端
 *
 */
class WebPageViewClient extends WebViewClient {
    final WebPageActivity activity;

    WebPageViewClient(WebPageActivity activity) {
        this.activity = activity;
    }

    /**
     * 在当前WebView中加载链接
     *
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
