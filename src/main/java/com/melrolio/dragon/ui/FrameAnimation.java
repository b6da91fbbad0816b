/*
 * Steps an ImageView through the given images, giving each an equal share of the duration.
 */
package com.melrolio.dragon.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public class FrameAnimation extends Animation {

	ImageView img;
	int[] resIds;

	public FrameAnimation(ImageView img, int... resIds) {
		this.img = img;
		this.resIds = resIds;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Four frames at 0.6 give index 2, and at 1.0 the index is clamped to the last frame.
		int index = (int)(resIds.length * interpolatedTime);
		index = Math.max(index, 0);
		index = Math.min(index, resIds.length - 1);
		img.setImageResource(resIds[index]);
	}

}
