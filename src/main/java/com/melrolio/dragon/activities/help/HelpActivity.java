/*
 * Shows a help page in an embedded web view with back, forum and support buttons. onCreate
 * inflates the layout, setupViews wires the buttons and the web view, and updateViews then loads a
 * start page chosen by locale. The forum and support buttons load their pages into the same view
 * rather than into a separate browser.
 */
package com.melrolio.dragon.activities.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.net.NetManager;
import com.melrolio.util.StringFormatter;

public class HelpActivity extends DragonBaseActivity implements View.OnClickListener{

	private WebView webView = null;
	
	public void onClick(View view) {
		
		// Returns early when StringFormatter.isClickAllowed refuses the view, so no button action
		// runs for that tap.
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnForum:
			webView.loadUrl("http://www.game-studio.example/forum/");
			break;
		case R.id.btnSupport:
			// The support page address carries the value from NetManager.getAuthKey as its query
			// parameter.
			webView.loadUrl("http://www.game-studio.example/dragonquicksupport/index.php?aut=" + NetManager.getAuthKey());
			break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		setupViews();
		updateViews();
	}

	protected void setupViews () {
		webView = (WebView) findViewById(R.id.helpContent);
		
		setViewOnClickListener(R.id.btnBack, this);
		setViewOnClickListener(R.id.btnForum, this);
		setViewOnClickListener(R.id.btnSupport, this);
		
		webView.setWebChromeClient(new WebChromeClient());
		// Keeps followed links inside this view; see HelpWebViewClient.
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);
	}
	
	protected void updateViews() {
		// The China locale flag picks between two start pages.
		String url = DragonApp.isChinaLocale ?
				         "http://www.game-studio.example/dragoniphonecn.htm" : "http://www.game-studio.example/dragoniphone.htm";
		webView.loadUrl(url);
	}
}
