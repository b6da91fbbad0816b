/*
 * A TextView that draws with a font loaded from the app's assets and can be rotated by an XML
 * attribute. Inflation reads a font path, a use-default-font flag and a rotation angle from the
 * extendui attributes, then sets the background through GameImageManager. Loaded typefaces are
 * kept in a static map keyed by asset path, so every instance using the same file shares one
 * Typeface. The static setCustomFont overloads also work on plain TextViews.
 */
package com.melrolio.extendui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.dragon.GameImageManager;

import java.util.HashMap;

public class CustomFontTextView extends TextView {

    private static final String TAG = "CustomFontTextView.java";

    private static final String defaultCustomFont = "fonts/FONTH___.TTF";

    /**
     * Filled only on successful loads, so a path that fails to load is tried again on the next
     * call.
     */
    private static final HashMap typefaceMap = new HashMap();

    private int rotation = 0;

    public CustomFontTextView(Context context, AttributeSet attrset) {
        super(context, attrset);
        init(attrset);
    }

    /**
     * This constructor skips init, so no custom font, rotation or attribute background is applied.
     */
    public CustomFontTextView(Context context) {
        super(context);

    }

    public CustomFontTextView(Context context, AttributeSet attrset, int defStyle) {
        super(context, attrset, defStyle);
        init(attrset);
    }

    private void init(AttributeSet attrset) {
        setCustomFont(this, attrset);
        GameImageManager.setBackgroundFromAttrs(this, attrset);
    }

    public static boolean setCustomFont(TextView textView) {
        return setCustomFont(textView, defaultCustomFont);
    }

    public static boolean setCustomFont(TextView textView, String typefaceFile) {
        if (typefaceFile == null) {
            return false;
        } else {
            Typeface typeface = (Typeface) typefaceMap.get(typefaceFile);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(textView.getContext().getAssets(), typefaceFile);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface: " + e.getMessage());
                    return false;
                }
                typefaceMap.put(typefaceFile, typeface);
            }
            textView.setTypeface(typeface);
            // Every successful font change also adds a black drop shadow, offset 3 px right and
            // down with radius 3.
            textView.setShadowLayer(3f, 3f, 3f, Color.BLACK);
            return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotation != 0) {
            // Rotates by the given degrees about the view's top-left corner before the text is
            // drawn.
            canvas.rotate(rotation);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setBackgroundResource(int resId) {
        GameImageManager.setBackgroundImage(this, resId);
    }

    public void setCustomFont(TextView textView, AttributeSet attrSet) {

        TypedArray a = textView.getContext().obtainStyledAttributes(attrSet, ExtendUiAttrs.extendui);

        String typefaceFile = a.getString(1);
        boolean useFont = a.getBoolean(0, false);

        // An explicit font path is used even when the flag is false; the flag alone selects the
        // default font, and with neither set no font is applied.
        if (typefaceFile == null && useFont) {
            typefaceFile = defaultCustomFont;
        }

        setCustomFont(textView, typefaceFile);

        rotation = a.getInt(13, 0);

        a.recycle();
    }

    public boolean setCustomFont() {
        return setCustomFont(this);
    }

    public boolean setCustomFont(String typeFace) {
        return setCustomFont(this, typeFace);
    }
}
