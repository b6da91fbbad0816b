/*
 * Web client for WebPageDialog. It keeps every link in the same WebView, and when a page finishes
 * it hides the progress view and enables the dialog's OK button.
 */
package com.melrolio.dragon;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网络页面界面WebView客户端
 *
 */
class WebPageDialogClient extends WebViewClient {
    final WebPageDialog dialog;
    private final View progressView;

    WebPageDialogClient(WebPageDialog dialog, View progressView) {
        this.dialog = dialog;
        this.progressView = progressView;
    }

    /**
     * 网络页面加载完毕，隐藏加载ProgressView，并为按钮设置Enable
     *
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.progressView.setVisibility(View.GONE);
        this.dialog.findViewById(R.id.btnOk).setEnabled(true);
    }

    /**
     * 在当前WebView中加载链接
     *
     * (non-Javadoc)
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the link has been handled here, and loadUrl opens it in
        // place instead of passing it elsewhere.
        view.loadUrl(url);
        return true;
    }
}
