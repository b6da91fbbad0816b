/*
 * Row for one news entry, stored as the view's tag. setTag must come before bindViews, which reads
 * the entry to fill the title, summary and countdown. Both the more-info button and the summary
 * text route clicks to one outer listener.
 */
package com.melrolio.dragon.activities.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.NewsEntry;
import com.melrolio.util.StringFormatter;

public class NewsListItemView extends RelativeLayout implements
		View.OnClickListener {
	View.OnClickListener itemClickListener;

	public NewsListItemView(Context context) {
		super(context);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.news_list_item, this);
	}

	private String getTime() {
		NewsEntry tag = (NewsEntry) this.getTag();
		// The expire time is in seconds. For example, an entry expiring 90 s from now gives 90,
		// and 90 times 1000 is 90000 ms for the formatter.
		long count = tag.getExpireTime() - System.currentTimeMillis() / 1000;
		return StringFormatter.formatDuration(count * 1000);
	}

	public void bindViews() {
		NewsEntry tag = (NewsEntry) this.getTag();
		findViewById(R.id.btnNewsMoreInfo).setOnClickListener(this);
		findViewById(R.id.newsContent).setOnClickListener(this);
		((TextView) findViewById(R.id.newsTitle)).setText(tag.getTitle());
		((TextView) findViewById(R.id.newsContent)).setText(tag.getSummary());
		updateTime();
	}

	public void updateTime() {
		((TextView) findViewById(R.id.newsTime)).setText(new StringBuilder(
				getContext().getString(R.string.board_end_in)).append(" ")
				.append(getTime()).toString());
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Copies the entry onto the clicked child so the outer listener can read it from
			// v.getTag(); without a listener, clicks are ignored.
			v.setTag(this.getTag());
			itemClickListener.onClick(v);
		}
	}

	public void setItemOnClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}
}
