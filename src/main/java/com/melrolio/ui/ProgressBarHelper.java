/*
 * Shows one spinner overlay per activity, keyed by its identifier name, and counts show calls
 * against it. The first show for a key builds a full-screen frame holding a centered ProgressBar.
 * Every show increments the count, and hideProgressBar decrements it, removing the overlay only at
 * zero. hideByKey removes an overlay whatever its count.
 */
package com.melrolio.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.HashMap;

public class ProgressBarHelper {
    /**
     * Spinner per key; countsByKey holds the matching Integer count of unmatched show calls, under
     * the same keys.
     */
    private final static HashMap barsByKey = new HashMap();
    private final static HashMap countsByKey = new HashMap();
    /**
     * One drawable is shared by every spinner created here.
     */
    private static Drawable indeterminateDrawable = new SpinnerDrawable();

    public static void reportProgressBars() {
        Logger.log("ProgressBarHelper still has progressBars: " + barsByKey.size());
    }

    public static void show(Activity activity) {
        ProgressBarHelper.showProgressBar(activity, false);
    }

    public static void showProgressBar(Activity activity, boolean strict) {
        ProgressBar pb = null;
        int counts = 0;
        // The activity must be a DragonBaseActivity, or this cast throws ClassCastException.
        final String actionTag = ((DragonBaseActivity) activity).getIdentifierName();

        if (barsByKey.containsKey(actionTag)) {
            pb = (ProgressBar) barsByKey.get(actionTag);
            counts = (Integer) countsByKey.get(actionTag);
        }

        if (pb == null) {
            Logger.log("ProgressBarHelper.java", "On create the progress bar");
            pb = new ProgressBar(activity, null);
            StringFormatter.setLayerTypeCompat(pb, View.LAYER_TYPE_SOFTWARE, null);
            pb.setIndeterminateDrawable(indeterminateDrawable);
            // Spinner side is 48 scaled pixels; a scale factor of 1.5 gives a 72-by-72 view.
            final int scaledSize = (int) (48 * ImageHelper.getScaleFactor());
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledSize, scaledSize);
            layoutParams.gravity = Gravity.CENTER;
            pb.setLayoutParams(layoutParams);

            FrameLayout background = new FrameLayout(activity);
            final FrameLayout.LayoutParams backgrLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The MATCH_PARENT frame is added on top of the activity's content and holds the
            // centered spinner.
            activity.addContentView(background, backgrLayoutParams);
            background.addView(pb);

            barsByKey.put(actionTag, pb);
            countsByKey.put(actionTag, counts);
        }
        if (pb.isShown() == false) {
            pb.setVisibility(View.VISIBLE);
        }
        pb.bringToFront();
        counts++;
        countsByKey.put(actionTag, counts);
        Logger.log("ProgressBarHelper.java", "Actions binded to this progress bar is: " + counts);
    }

    /**
     * Returns true whether or not the key had a spinner.
     */
    public static boolean hideByKey(final String actionTag) {
        final ProgressBar pb = (ProgressBar) barsByKey.get(actionTag);
        if (pb != null) {
            pb.setVisibility(View.INVISIBLE);
            pb.clearAnimation();
            removeOverlay(pb);
            barsByKey.remove(actionTag);
            countsByKey.remove(actionTag);
        }
        return true;
    }

    public static void hideProgressBar(Activity activity) {
        ProgressBar pb = null;
        int counts = 0;
        final String actionTag = ((DragonBaseActivity) activity).getIdentifierName();

        if (barsByKey.containsKey(actionTag)) {
            pb = (ProgressBar) barsByKey.get(actionTag);
        }
        if (countsByKey.containsKey(actionTag)) {
            counts = (Integer) countsByKey.get(actionTag);
        }

        // After two shows, the first hide leaves 1 and keeps the spinner; the second reaches 0 and
        // removes the overlay and both entries. A hide with no entry goes to -1 and is cleared at
        // once.
        counts--;
        Logger.log("ProgressBarHelper.java", "on hide progress bar,current counts: " + counts);
        countsByKey.put(actionTag, counts);
        if (counts <= 0) {
            if (pb != null) {
                pb.setVisibility(View.INVISIBLE);
                removeOverlay(pb);
            }
            barsByKey.remove(actionTag);
            countsByKey.remove(actionTag);
        }

    }

    /**
     * The spinner's parent is the full-screen frame; removing that frame from its own parent takes
     * the spinner off screen with it.
     */
    private static void removeOverlay(ProgressBar pb) {
        final Object background = pb.getParent();
        if (background instanceof View && ((View) background).getParent() instanceof ViewGroup) {
            ((ViewGroup) ((View) background).getParent()).removeView((View) background);
        }
    }

}
