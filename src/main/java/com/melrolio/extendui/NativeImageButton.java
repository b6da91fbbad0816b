package com.melrolio.extendui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.melrolio.dragon.GameImageManager;

/**
 * ImageButton counterpart of NativeImage: reads native_src / native_background of the extendui
 * attributes, and greys its image while disabled.
 */
public class NativeImageButton extends ImageButton {
    /**
     * 4x5 colour matrix, one row each for R, G, B and A: every colour channel takes the luminance
     * of the pixel (0.299 R + 0.587 G + 0.114 B), alpha is unchanged.
     */
    public static final float[] FILTER_GREY = {
            0.299F, 0.587F, 0.114F, 0.0F, 0.0F, 0.299F, 0.587F, 0.114F, 0.0F, 0.0F, 0.299F, 0.587F, 0.114F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
    };

    public NativeImageButton(Context context) {
        this(context, null);
    }

    public NativeImageButton(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        GameImageManager.applyImageAttrs(this, context, attrSet);
    }

    public NativeImageButton(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        GameImageManager.applyImageAttrs(this, context, attrSet);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            clearColorFilter();
        } else {
            setColorFilter(new ColorMatrixColorFilter(FILTER_GREY));
        }
    }
}
