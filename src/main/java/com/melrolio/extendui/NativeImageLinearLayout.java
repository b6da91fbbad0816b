/*
 * A LinearLayout whose backgrounds go through GameImageManager. Inflation applies any background
 * from the XML attributes, and setBackgroundResource is routed to
 * GameImageManager.setBackgroundImage instead of the standard lookup. The single-argument
 * constructor has no attributes and skips the inflation step.
 */
package com.melrolio.extendui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melrolio.dragon.GameImageManager;

public class NativeImageLinearLayout extends LinearLayout {

    public NativeImageLinearLayout(Context context) {
        super(context);
    }

    public NativeImageLinearLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init(attrSet);
    }

    public NativeImageLinearLayout(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(attrSet);
    }

    private void init(AttributeSet attrSet) {
        GameImageManager.setBackgroundFromAttrs(this, attrSet);
    }

    @Override
    public void setBackgroundResource(int resId) {
        GameImageManager.setBackgroundImage(this, resId);
    }
}
