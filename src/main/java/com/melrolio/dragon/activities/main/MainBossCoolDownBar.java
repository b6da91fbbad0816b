package com.melrolio.dragon.activities.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.model.GameState;
import com.melrolio.util.StringFormatter;

/**
 * Main screen bar with the boss cooldown left (GameState.getTimerValue(), set by the boss
 * cooldown reply). Shown only while the cooldown runs; the main screen sets its click listener
 * (speed-up, 1208).
 */
public class MainBossCoolDownBar extends LinearLayout {
	private final TextView timeLabel;

	public MainBossCoolDownBar(Context context) {
		this(context, null);
	}

	public MainBossCoolDownBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		timeLabel = new TextView(context);
		addView(timeLabel);
		setVisibility(View.INVISIBLE);
	}

	public void refresh() {
		long left = GameState.getInstance().getTimerValue();
		if (left > 0) {
			timeLabel.setText(StringFormatter.formatClockTime(left / 1000));
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}

	public void onTick(long currentTimeInMills) {
		refresh();
	}
}
