/*
 * Dialog that shows a title and either a web address or raw HTML. Until onCreate sets the layout,
 * setTitle and setContent only store their values. onCreate then sets ready and replays both
 * calls. While a page loads, OK stays disabled and a progress view shows until WebPageDialogClient
 * reports the page finished.
 */
package com.melrolio.dragon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrolio.dragon.ui.DragonBaseDialog;

/**
 * 显示网络页面WebView界面类
 */
public class WebPageDialog extends DragonBaseDialog implements View.OnClickListener {
    private String content;
    private boolean ready;
    private String title;

    /**
     * 构造显示网络页面WebView界面
     */
    public WebPageDialog(Activity activity) {
        super(activity);
        super.setIgnoreBackPress(false);
    }

    /**
     * 调出显示网络页面WebView界面
     */
    public static void show2(Activity activity, String title, String content) {
        // Both values are set before show, so they are held until onCreate applies them.
        WebPageDialog wpDialog = new WebPageDialog(activity);
        wpDialog.setTitle(title);
        wpDialog.setContent(content);
        wpDialog.show();
    }

    public void setTitle(String title) {
        // A null title is ignored, and the previous title is kept.
        if (title != null) {
            this.title = title;
            if (this.ready) {
                TextView titleView = (TextView) this.findViewById(R.id.title);
                titleView.setText(title);
            }
        }
    }

    /**
     * 以http://或https://开头时加载链接，否则作为HTML内容显示
     */
    public void setContent(String url) {
        if (url != null) {
            this.content = url;
            if (this.ready) {
                // Each call installs a new client and restarts loading, so OK stays disabled until
                // that load finishes.
                View progressLoader = this.findViewById(R.id.loadProgress);
                this.findViewById(R.id.btnOk).setEnabled(false);
                progressLoader.setVisibility(View.VISIBLE);
                final WebView webView = (WebView) this.findViewById(R.id.content);
                webView.setWebChromeClient(new WebChromeClient());
                WebPageDialogClient client = new WebPageDialogClient(this, progressLoader);
                webView.setWebViewClient(client);
                // Only these two prefixes are matched, and the match is case-sensitive; anything
                // else, such as "<b>Hi</b>", is shown as HTML with no base URL.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    webView.loadUrl(url);
                } else {
                    webView.loadDataWithBaseURL(null, url, "text/html", null, null);
                }

            }
        }
    }
    /**
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     * 点击确定按钮时播放默认音效并关闭界面
     */
    public void onClick(View view) {
        GameSoundManager.playDefaultSound();
        this.dismiss();
    }

    /**
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     * 创建WebPage界面，设置按钮回应事件
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.webpage_dialog);
        findViewById(R.id.btnOk).setOnClickListener(this);
        // ready must be set before the replay calls; otherwise they would only store the values
        // and never touch the views.
        this.ready = true;
        this.setTitle(this.title);
        this.setContent(this.content);
    }
}
