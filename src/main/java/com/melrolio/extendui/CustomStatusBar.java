/*
 * A progress bar built from an image that is resized to the fraction current/max of its original
 * width, with centered text showing either "current/max" or a percentage. init(context, attrs)
 * creates both child views from the extendui attributes and registers a pre-draw listener. The
 * first pre-draw records the laid-out image size, and after that every update also resizes the
 * image. Callers feed values through update(int, int), which clamps them, while setText replaces
 * the numbers with free text and hides the bar.
 */
package com.melrolio.extendui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.ExtendUiAttrs;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class CustomStatusBar extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {

    public static final String TAG = "CustomStatusBar";

    public static final String NAME_SPACE = "extendui";
    private static final String patten_percent = "%1$.2f%%";
    private static final String patten_num = "%1$d/%2$d";
    /**
     * Full image size, captured on the first pre-draw; zero until then.
     */
    private int barDefaultWidth;
    private int barDefaultHeight;
    /**
     * Set once by init(); it gates image resizing, which needs the measured width.
     */
    private boolean isInitialized;
    private INFO_TYPE infoType;
    private int currentValue;
    private int maxValue;
    private ImageView imgView;
    private CustomFontTextView textView;

    public enum INFO_TYPE {

        NONE, IN_NUM, IN_PERCENT

    }

    public CustomStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoType = INFO_TYPE.IN_NUM;
        currentValue = 0;
        maxValue = 0;
        barDefaultWidth = 0;
        barDefaultHeight = 0;
        isInitialized = false;
        imgView = null;
        textView = null;

        init(context, attrs);
    }

    private void init() {
        if (isInitialized) {
            return;
        }
        // Runs from onPreDraw, after layout, so the image reports its real size before it is ever
        // shrunk.
        barDefaultWidth = imgView.getWidth();
        barDefaultHeight = imgView.getHeight();
        Logger.debug(TAG, (new StringBuilder("status bar width:")).append(barDefaultWidth).append(",height:")
                .append(barDefaultHeight).toString());
        isInitialized = true;

        update();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ExtendUiAttrs.extendui);
        int imgResId = a.getResourceId(2, 0);
        imgView = new NativeImage(context, attrs);
        imgView.setImageResource(imgResId);
        addView(imgView, new android.widget.RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        imgView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        imgView.setFocusable(true);
        imgView.getViewTreeObserver().addOnPreDrawListener(this);
        textView = new CustomFontTextView(context, attrs);
        int maxValue = a.getInteger(6, 0);
        int textColor = a.getColor(7, 0xffffffff);
        float textSize = a.getDimension(9, 36F);
        String textInfoTypeStr = a.getString(10);
        // Only the exact string "percent" selects percentage text; a missing or different value
        // shows numbers.
        if (textInfoTypeStr == null || !textInfoTypeStr.equals("percent")) {
            infoType = INFO_TYPE.IN_NUM;
        } else {
            infoType = INFO_TYPE.IN_PERCENT;
        }
        currentValue = 0;
        this.maxValue = maxValue;
        textView.setGravity(17);
        textView.setTextColor(textColor);
        // Unit 0 is pixels, so the default size is 36 px.
        textView.setTextSize(0, textSize);
        android.widget.RelativeLayout.LayoutParams localLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        localLayoutParams.setMargins(0, 0, 0, StringFormatter.dpToPx(4.0F));
        addView(textView, localLayoutParams);
        update();
        a.recycle();
    }

    private void update() {
        if (infoType == INFO_TYPE.IN_NUM) {
            textView.setText(StringFormatter.format(patten_num, currentValue, maxValue));
        } else if (infoType == INFO_TYPE.IN_PERCENT) {
            // With current 3 and max 10, the text reads "3/10" or "30.00%"; a zero max shows
            // "0.00%" instead of dividing by zero.
            textView.setText(StringFormatter.format(patten_percent, maxValue == 0 ? 0F : (float) currentValue / (float) maxValue * 100F));
        }
        if (isInitialized) {
            // Width scales with the fraction: 3 of 10 on a 200 px bar gives 60 px. With max 0 the
            // float division yields NaN, which the int cast turns into 0.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) (((float) currentValue / (float) maxValue) * barDefaultWidth),
                    barDefaultHeight);
            imgView.setLayoutParams(params);
        }
    }

    @Override
    public boolean onPreDraw() {
        init();
        // Removed after the first call so the size is captured once; returning false cancels the
        // current drawing pass.
        imgView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }

    public void setText(String text, int color) {
        // With NONE, later update calls leave the text alone, though once initialized they still
        // resize the hidden image.
        infoType = INFO_TYPE.NONE;
        textView.setText(text);
        textView.setTextColor(color);
        imgView.setVisibility(View.INVISIBLE);
    }

    public void update(int currentValue, int maxValue) {
        // Clamps into 0..max: update(15, 10) stores 10/10 and update(-5, 10) stores 0/10, while a
        // negative max becomes 0 and forces current to 0.
        currentValue = Math.max(0, currentValue);
        maxValue = Math.max(0, maxValue);
        currentValue = Math.min(currentValue, maxValue);
        this.currentValue = currentValue;
        this.maxValue = maxValue;
        update();
    }
}
