/*
 * Click listener that passes its stored activity, dialog, guide target and step to
 * GuideManager.trigger, which acts only if that step is still the active one.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.ui.DragonBaseDialog;

class GuideClickListener implements View.OnClickListener {

    private final DragonBaseActivity activity;
    private final DragonBaseDialog dialog;
    /**
     * Guide id: an Integer selects the main guide line, anything else is a named-guide key.
     */
    private final Object target;
    private final int step;

    GuideClickListener(DragonBaseActivity activity, DragonBaseDialog dialog, Object target, int step) {
        this.activity = activity;
        this.dialog = dialog;
        this.target = target;
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        GuideManager.trigger(this.activity, this.dialog, this.target, this.step);
    }
}
