/*
 * An image button drawn as a FrameLayout holding a NativeImage and, when the XML gives
 * android:text, a TextView on top. Touch and focus events on the image swap a color filter between
 * a darkened look and an unchanged one. Releasing a touch reports a click for the whole button to
 * the listener kept by setOnClickListener. setEnabled switches the same filter and makes onTouch
 * ignore input while the button is disabled.
 */
package com.melrolio.extendui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.dragon.GameImageManager;

public class FadableImgButton extends FrameLayout implements View.OnFocusChangeListener, View.OnTouchListener {

    public static final String NAME_SPACE = "extendui";
    public static final String ANDROID_NAME_SPACE = "http://schemas.android.com/apk/res/android";
    public static final String TAG = "FadableImgButton";
    /**
     * ColorMatrix rows that multiply red, green and blue by 0.6 and keep alpha, darkening the
     * image while it is pressed or focused.
     */
    public static final float[] BT_ON_SELECTED = {
            0.6F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.6F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.6F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
    };
    /**
     * The identity color matrix, which restores the image's own colors.
     */
    public static final float[] BT_NOT_SELECTED = {
            1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F
    };
    private ImageView imgView;
    private TextView textView;
    /**
     * Held here rather than by the View, so clicks come only from touches on the image, reported
     * in onTouch.
     */
    private OnClickListener clickListener;
    private boolean isEnabled;

    public FadableImgButton(Context context) {
        super(context);
        imgView = null;
        textView = null;
        clickListener = null;
        isEnabled = true;
        init(context, null);
    }

    public FadableImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgView = null;
        textView = null;
        clickListener = null;
        isEnabled = true;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int imgResId = 0;
        String text = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ExtendUiAttrs.extendui);
            imgResId = a.getResourceId(2, 0);
            // The text attribute may be a string resource or a literal; a resource id of 0 means
            // it is a literal or absent.
            int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (resId == 0) {
                text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            } else {
                text = getResources().getString(resId);
            }
            a.recycle();
        }
        // Passing the button's attrs lets the image pick up the flip, rotation and image
        // attributes that NativeImage reads.
        imgView = new NativeImage(context, attrs);
        imgView.setImageResource(imgResId);
        imgView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        addView(imgView);
        imgView.setBackgroundResource(0);
        imgView.setOnFocusChangeListener(this);
        imgView.setOnTouchListener(this);
        imgView.setFocusable(true);
        // A null or empty text adds no TextView and leaves textView null.
        if (text != null && !text.equals("")) {
            textView = new TextView(context, attrs);
            textView.setText(text);
            addView(textView);
        } else {
            textView = null;
        }
    }

    public void appendImage(int resId) {
        // Stacks another image above the existing children; it gets no touch or focus listeners.
        ImageView imgView = new NativeImage(getContext());
        imgView.setImageResource(resId);
        addView(imgView);
    }

    public ImageView getImageView() {
        return imgView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null || !(v instanceof ImageView)) {
            return;
        }
        // Disabled or unfocused shows normal colors; only a focused, enabled image is darkened.
        if (!isEnabled || !hasFocus) {
            ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
        } else {
            ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_ON_SELECTED));
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean finished = false;
        // Returning false while disabled leaves the touch unconsumed.
        if (!isEnabled || v == null || !(v instanceof ImageView)) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_ON_SELECTED));
            finished = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
            if (clickListener != null) {
                // Fires on any ACTION_UP, even if the finger moved off the image, and passes this
                // button rather than the image as the clicked view.
                clickListener.onClick(this);
            }
            finished = true;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
            finished = true;
        }
        return finished;
    }

    public void setBackgroundResource(int resId) {
        BitmapDrawable drawable = new BitmapDrawable(GameImageManager.getBitmap(getContext(), resId));
        // When GameImageManager gives no bitmap for the id, the standard resource lookup is used
        // instead.
        if (drawable.getBitmap() == null) {
            super.setBackgroundResource(resId);
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        // Enabled restores normal colors; disabled leaves the image darkened, the same look as
        // pressed.
        if (enabled) {
            imgView.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
        } else {
            imgView.setColorFilter(new ColorMatrixColorFilter(BT_ON_SELECTED));
        }
    }

    public void setImageResource(int resId) {
        // Id 0 clears the image instead of looking up a resource.
        if (resId == 0) {
            imgView.setImageDrawable(null);
        } else {
            imgView.setImageResource(resId);
        }
    }

    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
