/*
 * Replaces the platform SeekBar's track and thumb with bitmaps from the game's drawables, scaled
 * to fixed sizes through StringFormatter.dpToPx. Every constructor applies them.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.util.StringFormatter;

public class SeekBar extends android.widget.SeekBar {

	public SeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public SeekBar(Context context) {
		super(context);
		initUI();
	}

	/**
	 * Loads the bitmap by resource id, scales it with filtering to the converted width and height,
	 * and wraps it as a drawable.
	 */
	private Drawable getDrawable(int id, float width, float height) {
		return new BitmapDrawable(Bitmap.createScaledBitmap(
				ImageHelper.getBitmap(getContext(), id),
				StringFormatter.dpToPx(width), StringFormatter.dpToPx(height),
				true));
	}

	private void initUI() {
		// Before conversion the track is 160 wide and 20 divided by ImageHelper.density high; the
		// thumb is 32 by 32.
		super.setProgressDrawable(getDrawable(R.drawable.sack_scroller, 160,20/ImageHelper.density));
		super.setThumb(getDrawable(R.drawable.sack_scroller_point, 32, 32));
	}
}
