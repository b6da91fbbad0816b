package com.melrolio.dragon.activities.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

/**
 * Main screen bar of one training slot: the dragon in training and its remaining time. Shown only
 * while a dragon trains there; a click hands the dragon to the action listener.
 */
public class MainTrainningInfoBar extends LinearLayout implements View.OnClickListener {
	private final ImageView dragonImage;
	private final TextView nameLabel;
	private final TextView timeLabel;
	private DragonEntity dragon = null;
	private IListItemActionListener listener = null;

	public MainTrainningInfoBar(Context context) {
		this(context, null);
	}

	public MainTrainningInfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragonImage = new ImageView(context);
		nameLabel = new TextView(context);
		timeLabel = new TextView(context);
		addView(dragonImage);
		addView(nameLabel);
		addView(timeLabel);
		setOnClickListener(this);
		setVisibility(View.INVISIBLE);
	}

	public void setActionListener(IListItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * null empties the slot and hides the bar.
	 */
	public void setDragon(DragonEntity dragon) {
		this.dragon = dragon;
		if (dragon == null) {
			setVisibility(View.INVISIBLE);
			return;
		}
		dragonImage.setImageResource(dragon.getImageId());
		nameLabel.setText(dragon.getNameId());
		updateTime();
		setVisibility(View.VISIBLE);
	}

	public void onTick(long currentTimeInMills) {
		if (dragon != null) {
			updateTime();
		}
	}

	private void updateTime() {
		// Remaining training time in ms; 0 and below show 00:00:00 (the dragon is ready).
		timeLabel.setText(StringFormatter.formatClockTime(dragon.getElapsed() / 1000));
	}

	@Override
	public void onClick(View view) {
		if (listener != null && dragon != null) {
			listener.onClickItem(dragon, 0, this);
		}
	}
}
