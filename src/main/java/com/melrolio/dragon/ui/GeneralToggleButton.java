/*
 * Button that acts as a member of a ToggleButtonGroup, switching its background and text colour
 * between the active and inactive values read from extendui attributes. It sets itself as its own
 * click listener and overrides setOnClickListener to only store the caller's listener. A click
 * therefore first tells the group about this button, then forwards to the stored listener.
 * Typefaces are cached per asset path in a static map of this class's own, and unlike
 * GeneralButton there is no default font.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.extendui.ToggleButtonInterface;
import com.melrolio.extendui.ToggleButtonInterface.ToggleState;
import com.melrolio.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 通用toggle按钮类
 */
public class GeneralToggleButton extends Button implements View.OnClickListener,
		ToggleButtonInterface {

	private final static String TAG = "GeneralToggleButton.java";
	private static final HashMap typefaceMap = new HashMap();
	private int activeImgId = 0;
	private int inActiveImgId = 0;
	private int activeTextColor = 0;
	private int inActiveTextColor = 0;
	private android.view.View.OnClickListener listener = null;
	private ToggleButtonGroup group = null;

	/**
	 * This constructor skips init, so no images, colours or font are set, and no internal click
	 * handler is installed to reach the group or a stored listener.
	 */
	public GeneralToggleButton(Context context) {
		super(context);
	}

	public GeneralToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GeneralToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ExtendUiAttrs.extendui);
		activeImgId = a.getResourceId(2, 0);
		inActiveImgId = a.getResourceId(3, 0);
		// When the attributes are absent, the active text colour defaults to opaque white and the
		// inactive one to opaque light grey; both image ids default to 0.
		activeTextColor = a.getColor(7, 0xFFFFFFFF);
		inActiveTextColor = a.getColor(8, 0xFFCCCCCC);
		// This must call the superclass method, because this class's setOnClickListener only
		// stores the listener and never installs it on the view.
		super.setOnClickListener(this);
		setCustomFont(context, attrs);
		setBackgroundResource(inActiveImgId);
		setTextColor(inActiveTextColor);
		a.recycle();
	}

	private void setCustomFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				ExtendUiAttrs.extendui);
		// The attribute value is passed as it is, with no fallback path.
		String customFont = a.getString(1);
		setCustomFont(context, customFont);
		a.recycle();
	}

	@Override
	public void onChangeState(ToggleState state) {
		switch (state) {
		case Active:
			setBackgroundResource(activeImgId);
			setTextColor(activeTextColor);
			break;
		case InActive:
			setBackgroundResource(inActiveImgId);
			setTextColor(inActiveTextColor);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (group != null) {
			group.onChangeState(this);
		}
		if (listener != null) {
			listener.onClick(v);
		}
	}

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
				Logger.error(TAG, "Could not get typeface: " + e.getMessage());
				return false;
			}
			typefaceMap.put(fontResPath, tf);
		}
		setTypeface(tf);
		return true;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	public void setToggleButtonGroup(ToggleButtonGroup group) {
		this.group = group;

	}
}
