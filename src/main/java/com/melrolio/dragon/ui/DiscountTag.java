/*
 * Image view that draws a bold white label with a black shadow, rotated 45 degrees upward, over
 * its image, and is invisible whenever it has no label. setPercent builds the label from a
 * percentage and setText sets it directly.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melrolio.extendui.NativeImage;
import com.melrolio.util.StringFormatter;

public class DiscountTag extends NativeImage {
	
	private String text;

	public DiscountTag(Context context) {
		super(context);
		setVisibility(View.INVISIBLE);
	}

	public DiscountTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.INVISIBLE);
	}

	public DiscountTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (text != null) {			
			final int saveCount = canvas.save();
			// Moves the origin 24 dp right and 22 dp down, rotates, then centres the text on that
			// point by shifting it left by half its measured width, with the baseline half a font
			// size below.
			canvas.translate(StringFormatter.dipToPx(24), StringFormatter.dipToPx(22));
			canvas.rotate(-45);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			final float fontSize = StringFormatter.dipToPx(12);
			paint.setTextSize(fontSize);
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(3, 3, 3, Color.BLACK);
			final float width = paint.measureText(text);
			canvas.drawText(text, -width / 2, fontSize / 2, paint);
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * percent is the share still paid, so 80 gives "20%off"; 100 or more clears the label and
	 * hides the tag.
	 */
	public void setPercent(int percent) {
		if (percent >= 100) {
			text = null;
			setVisibility(View.INVISIBLE);
		} else {
			text = (100 - percent) + "%off";
			setVisibility(View.VISIBLE);
		}
	}
	
	public void setText(String text) {
		this.text = text;
		setVisibility(this.text == null || this.text.trim().length() == 0 ? INVISIBLE
				: VISIBLE);
	}

}
