/*
 * An ImageView that loads its pictures through GameImageManager and can flip or rotate them
 * through XML attributes. init builds a transform matrix from the extendui flip and rotation
 * attributes. setImageResource applies that matrix by copying the bitmap whenever GameImageManager
 * supplies one; if it supplies none, the standard resource path is used and no transform applies.
 */
package com.melrolio.extendui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.dragon.GameImageManager;

public class NativeImage extends ImageView {
    
    /**
     * Null unless a flip or a non-zero rotation is set.
     */
    private Matrix matrix;

    public NativeImage(Context context) {
        this(context, null, 0);
    }

    public NativeImage(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0);
    }

    public NativeImage(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init(context, attrSet, defStyle);
    }

    private void init(Context context, AttributeSet attrSet, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrSet, ExtendUiAttrs.extendui);
        boolean flipHorizontal = a.getBoolean(11, false);
        boolean flipVertical = a.getBoolean(12, false);
        int rotation = a.getInt(13, 0);

        if (flipHorizontal || flipVertical || rotation != 0) {
            matrix = new Matrix();
            if (rotation != 0) {
                // Rotation comes first and the flips are applied after it; setting both flips adds
                // a 180-degree turn.
                matrix.setRotate(rotation);
            }
            if (flipHorizontal) {
                matrix.postScale(-1, 1);
            }
            if (flipVertical) {
                matrix.postScale(1, -1);
            }
        }

        a.recycle();
        
        GameImageManager.applyImageAttrs(this, context, attrSet);
    }

    @Override
    public void setBackgroundResource(int resid) {
        Bitmap bitmap = GameImageManager.getBitmap(getContext(), resid);
        if (bitmap != null) {
            super.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            super.setBackgroundResource(resid);
        }
    }

    @Override
    public void setImageResource(int resid) {
        Bitmap bitmap = GameImageManager.getBitmap(getContext(), resid);
        if (bitmap != null) {
            if (matrix != null) {
                // The filtered copy takes the transformed size: a 90-degree rotation of a 100x50
                // bitmap gives 50x100.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            super.setImageDrawable(new BitmapDrawable(bitmap));
        } else {
            super.setImageResource(resid);
        }
    }
}
