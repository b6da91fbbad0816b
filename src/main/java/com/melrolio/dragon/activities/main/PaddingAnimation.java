/*
 * Animation that moves a text view by changing its left padding over time, keeping its top padding
 * and setting right and bottom padding to zero.
 */
package com.melrolio.dragon.activities.main;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

class PaddingAnimation extends Animation {
    final MainActivity activity;
    private final int startPadding;
    private final int paddingDelta;
    private final TextView target;

    PaddingAnimation(MainActivity type, int start, int delta, TextView view) {
        activity = type;
        startPadding = start;
        paddingDelta = delta;
        target = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Padding runs linearly from startPadding at time 0 to minus paddingDelta at time 1; e.g.
        // start 100, delta 20 gives 100 - 120 * 0.5 = 40 halfway and -20 at the end.
        int i = (int)(startPadding - (startPadding + paddingDelta) * interpolatedTime);
        target.setPadding(i, target.getPaddingTop(), 0, 0);
    }
}
