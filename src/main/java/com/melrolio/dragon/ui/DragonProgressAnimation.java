/*
 * Compound view of background, progress and front images that animates a bar filling over two
 * seconds. updateView sets the three images. startPlayAnim needs measured widths and a listener
 * set beforehand; it stretches the progress image from its left edge, slides the front image right
 * by the target width and reports the progress animation's events to the listener. onTerminate
 * cancels both animations, and release also drops the listener.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.R;
import com.melrolio.util.Logger;

public class DragonProgressAnimation extends RelativeLayout {

	private final static String TAG = "DragonProgressAnimation.java";
	private final static int ANIMATION_DURATION = 2000;
	private ImageView imgBg = null;
	private ImageView imgProgress = null;
	private ImageView imgFront = null;
	private Animation.AnimationListener listener = null;

	public DragonProgressAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.dragon_progress_animation, this);
		setupView();
	}

	private void setupView() {
		imgBg = (ImageView) findViewById(R.id.imgBg);
		imgProgress = (ImageView) findViewById(R.id.imgProgress);
		imgFront = (ImageView) findViewById(R.id.imgFront);
	}

	public void onTerminate() {
		Animation a = imgProgress.getAnimation();
		if (a != null && a.hasStarted()) {
			a.cancel();
			a.reset();
		}
		imgProgress.setAnimation(null);
		a = imgFront.getAnimation();
		if (a != null && a.hasStarted()) {
			a.cancel();
			a.reset();
		}
		imgFront.setAnimation(null);
	}

	public void release() {
		onTerminate();
		this.listener = null;
	}

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
	}

	public void startPlayAnim() {
		// The target width is the background width minus two front widths, and the scale factor is
		// that width over the progress width. For example, a 300 px background, 20 px front and 50
		// px progress give w3 = 260 and f = 5.2. Before layout all widths are zero and f is not
		// finite, so call this only after layout.
		int w1 = imgProgress.getWidth();
		int w2 = imgFront.getWidth();
		int w3 = imgBg.getWidth() - 2 * w2;
		float f = (float) w3 / w1;
		Logger.info(TAG, "progressWidth: " + w3 + ",ratio: " + f);

		// With the pivot at (0,0), the left edge stays fixed while the width grows.
		ScaleAnimation sa = new ScaleAnimation(1, f, 1, 1, 0, 0);
		sa.setDuration(ANIMATION_DURATION);
		sa.setAnimationListener(this.listener);
		if (this.listener == null)
			throw new RuntimeException(
					"You should call setAnimationListener before start play the animation");
		TranslateAnimation ta = new TranslateAnimation(0, w3, 0, 0);
		ta.setDuration(ANIMATION_DURATION);
		imgProgress.startAnimation(sa);
		imgFront.startAnimation(ta);
	}

	public void updateView(int resBg, int resProgress, int resFront) {
		imgBg.setImageResource(resBg);
		imgProgress.setImageResource(resProgress);
		imgFront.setImageResource(resFront);
	}

}
