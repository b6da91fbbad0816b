/*
 * Shows a title and either a remote page or inline HTML in a WebView, with a back button that
 * closes the screen. start puts the title and content into the extras under TITLE and CONTENT, and
 * setupViews reads them back when the activity is created. JavaScript is enabled for both kinds of
 * content.
 */
package com.melrolio.dragon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrolio.dragon.activities.DragonBaseActivity;

public class WebPageActivity extends DragonBaseActivity implements View.OnClickListener {

	public static void start(DragonBaseActivity activity, String title, String content) {
		Bundle args = new Bundle();
		args.putString("TITLE", title);
		args.putString("CONTENT", content);
		activity.startActivity(WebPageActivity.class, args);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webpage);
		setupViews();
		updateViews();
	}

	@Override
	protected void setupViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		TextView txtTitle = (TextView) findViewById(R.id.webTitle);
		txtTitle.setText(bundle.getString("TITLE"));

		WebView web = (WebView) findViewById(R.id.webContent);
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebPageViewClient(this));

		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);

		String content = bundle.getString("CONTENT");
		if (content.startsWith("http://") || content.startsWith("https://")) {
			web.loadUrl(content);
		} else {
			web.loadDataWithBaseURL(null, content, "text/html", null, null);
		}

		// The back button goes to onClick, which finishes the activity.
		setViewOnClickListener(R.id.btnBack, this);
	}

	@Override
	protected void updateViews() {
	}
}
