/*
 * Button that uses a custom asset font, falling back to fonts/FONTH___.TTF when the layout gives
 * none, and takes its background images from GameImageManager. Loaded typefaces go into a static
 * map keyed by asset path and shared by all instances, so later buttons reuse a font that was
 * loaded once. A path that fails to load is not cached and is tried again on the next request.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.dragon.GameImageManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 通用按钮类
 */
public class GeneralButton extends Button {

	private static final HashMap typefaceMap = new HashMap();
	final private static String TAG = "GeneralButton.java";

	public GeneralButton(Context context) {
		this(context, null);
	}

	public GeneralButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GeneralButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ExtendUiAttrs.extendui);
		// Reads index 1 of the extendui attribute set. When attrs is null this holds no value, so
		// the default font is used.
		String customFont = a.getString(1);
		if (customFont == null || customFont.length() == 0) {
			customFont = "fonts/FONTH___.TTF";
		}
		setCustomFont(context, customFont);
		a.recycle();
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Backgrounds set by resource id become a BitmapDrawable built from GameImageManager's
		// bitmap, or the normal resource when it has none.
		BitmapDrawable drawable = new BitmapDrawable(GameImageManager.getBitmap(getContext(), resid));
		if (drawable.getBitmap() == null) {
			super.setBackgroundResource(resid);
		} else {
			super.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns false and leaves the current typeface as it is when the asset cannot be loaded.
	 */
	public boolean setCustomFont(Context context, String fontResPath) {
		Typeface tf = null;
		Iterator iterator = typefaceMap.keySet().iterator();
		String key;

		while (iterator.hasNext()) {
			key = (String) iterator.next();
			if (key.equals(fontResPath)) {
				tf = (Typeface) typefaceMap.get(key);
				break;
			}
		}
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), fontResPath);
			} catch (Exception e) {
				Log.e(TAG, "Could not get typeface: " + e.getMessage());
				return false;
			}
			typefaceMap.put(fontResPath, tf);
		}
		setTypeface(tf);
		return true;
	}
}
