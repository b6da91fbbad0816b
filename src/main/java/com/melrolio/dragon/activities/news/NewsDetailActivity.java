/*
 * Screen showing one news entry, read from the "News" intent extra that NewsMainActivity puts in.
 * setupViews fills the title and the web content. It shows an action button only when the entry
 * has both an image URL and an action URL.
 */
package com.melrolio.dragon.activities.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.NewsEntry;
import com.melrolio.dragon.ui.GeneralButton;

public class NewsDetailActivity extends DragonBaseActivity implements
		View.OnClickListener {
	private NewsEntry newsItem;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.newsButton:
			// Starts a background fetch of one extra URL, then passes the other to
			// GameManager.openUrl; the fetch does not block the open.
			preloadUrl(newsItem.getExtraA());
			GameManager.openUrl(NewsDetailActivity.this, newsItem.getExtraB());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		newsItem = (NewsEntry) getIntent().getSerializableExtra(
				"News");
		setupViews();
	}

	private void preloadUrl(String aUrl) {
		new PreloadUrlThread(this, aUrl).start();
	}


	@Override
	protected void setupViews() {
		setViewOnClickListener(R.id.btnBack, this);
		((TextView) findViewById(R.id.newsTitle)).setText(newsItem.getTitle());
		WebView contentView = (WebView) findViewById(R.id.newsContent);
		contentView.getSettings().setJavaScriptEnabled(true);
		String url = newsItem.getUrl();
		// Values starting with an http or https scheme load as pages; anything else is rendered
		// directly as HTML markup.
		if(url.startsWith("http://") || url.startsWith("https://")){
			contentView.loadUrl(url);
		}else{
			contentView.loadDataWithBaseURL(null, url,"text/html", null, null);
		}
		String imageUrl = newsItem.getImageUrl().trim();
		String actionUrl = newsItem.getActionUrl().trim();
		GeneralButton newsButton = (GeneralButton) findViewById(R.id.newsButton);
		// Both values are trimmed first, so whitespace-only URLs also hide the button; the
		// button's label is the action URL itself.
		if (imageUrl.length() == 0 || actionUrl.length() == 0) {
			newsButton.setVisibility(View.GONE);
		} else {
			newsButton.setText(actionUrl);
			newsButton.setOnClickListener(this);
		}
	}

	@Override
	protected void updateViews() {

	}
}
