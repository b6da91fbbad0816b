package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the native game engine's text input field (cocos2d-x Cocos2dxEditText).
 */
public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context) {
		super(context);
	}

	public Cocos2dxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
