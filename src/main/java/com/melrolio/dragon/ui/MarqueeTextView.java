/*
 * Keeps a custom-font text view acting as always focused, so its marquee text keeps scrolling
 * without the view really holding focus.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.melrolio.extendui.CustomFontTextView;

/**
 * 文件名:com.melrolio.dragon.ui.MarqueeTextView.java
 * 功   能:实现跑马灯效果的TextView封装类。因为要达到这一效果，需要对系统的onFocusChanged函数进行Hook。
 *         在需要使用跑马灯效果的地方直接用这个类来代替CustomFontTextView
 */
public class MarqueeTextView extends CustomFontTextView {
	public MarqueeTextView(Context context) {
		super(context);
	}
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Focus changes are not passed on to the base view, so they cannot change its marquee state.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}
	/**
	 * TextView scrolls a marquee only for a focused or selected view; reporting true here
	 * satisfies that check.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
