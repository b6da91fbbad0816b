/*
 * News list screen. setupViews rebuilds one row for each unexpired entry from GameState. onTick
 * calls updateViews every tick to refresh countdowns and drop rows whose entry has expired.
 * Setting the shared static needsRefresh flag makes the next tick rebuild the whole list instead,
 * and the rebuild clears the flag.
 */
package com.melrolio.dragon.activities.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NewsEntry;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NewsMainActivity extends DragonBaseActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);
		setupViews();
	}

	/**
	 * Static, so a set from anywhere applies to whichever instance ticks next.
	 */
	public static AtomicBoolean needsRefresh = new AtomicBoolean();
	@Override
	public boolean onTick(long elapsedMilliseconds) {
		updateViews();
		return super.onTick(elapsedMilliseconds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnNewsMoreInfo:
		case R.id.newsContent:
			// The entry comes from the tag that NewsListItemView copied onto the clicked child.
			NewsEntry item = (NewsEntry) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putSerializable("News", item);
			startActivity(NewsDetailActivity.class, bundle);
			break;
		}
	
	}

	@Override
	protected void setupViews() {
		needsRefresh.set(false);
		setViewOnClickListener(R.id.btnBack, this);
		ViewGroup newsList = (ViewGroup) findViewById(R.id.newsList);
		newsList.removeAllViews();
		long currentTimeInSecond = System.currentTimeMillis() / 1000;
		CopyOnWriteArrayList<NewsEntry> list = GameState.getNews();
		for (NewsEntry listener : list) {
			// Strictly greater: an entry expiring at exactly this second is skipped, which matches
			// the <= removal test in updateViews.
			if (listener.getExpireTime() > currentTimeInSecond) {
				NewsListItemView item = new NewsListItemView(this);
				item.setTag(listener);
				item.bindViews();
				newsList.addView(item);
				item.setItemOnClickListener(this);
			}
		}
		newsList.requestLayout();
	}

	@Override
	protected void updateViews() {
		if (!needsRefresh.get()) {
			ViewGroup newsList = (ViewGroup) findViewById(R.id.newsList);
			int count = newsList.getChildCount();
			long currentTimeInSecond = System.currentTimeMillis() / 1000;
			boolean needsLayout = false;
			// Walks backwards so that removing a child does not shift the indices still to be
			// visited.
			for (int i = count - 1; i >= 0; i--) {
				NewsListItemView item = (NewsListItemView) newsList
						.getChildAt(i);
				NewsEntry listener = (NewsEntry) item.getTag();
				if (listener.getExpireTime() <= currentTimeInSecond) {
					newsList.removeView(item);
					needsLayout = true;
				} else {
					item.updateTime();
				}
			}
			// Layout is requested only when at least one row was removed.
			if (needsLayout) newsList.requestLayout();
		} else {
			setupViews();
		}
	}
}
