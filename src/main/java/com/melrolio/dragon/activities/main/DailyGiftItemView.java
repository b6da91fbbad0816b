package com.melrolio.dragon.activities.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;

/**
 * One day of the daily login gift (reward center): item icon and count. Days already passed are
 * dimmed and grey, today's gift is green.
 */
public class DailyGiftItemView extends LinearLayout {
	private final ImageView iconImage;
	private final TextView countLabel;

	public DailyGiftItemView(Context context) {
		this(context, null);
	}

	public DailyGiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		iconImage = new ImageView(context);
		countLabel = new TextView(context);
		addView(iconImage);
		addView(countLabel);
	}

	public void setGift(ItemStack gift, boolean achieved, boolean achieving) {
		// The item count is carried in the stack's position.
		iconImage.setImageResource(gift.getDefinition().getValue());
		countLabel.setText("x" + gift.getPosition());
		int color = R.color.white_highlight;
		if (achieving) {
			color = R.color.green_highlight;
		} else if (achieved) {
			color = R.color.gray_highlight;
		}
		countLabel.setTextColor(getResources().getColor(color));
		setAlpha(achieved ? 0.5f : 1.0f);
	}
}
