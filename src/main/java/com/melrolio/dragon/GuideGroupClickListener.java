/*
 * Click listener for a tutor-box layer; its list is the same list of a host's overlay layers that
 * GuideManager.show registers.
 */
package com.melrolio.dragon;

import android.view.View;
import android.view.ViewGroup;

import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.ui.DragonBaseDialog;

import java.util.ArrayList;

class GuideGroupClickListener implements View.OnClickListener {

    private final ViewGroup group;
    private final ArrayList items;
    private final Object target;
    private final int step;
    private final DragonBaseActivity activity;
    private final DragonBaseDialog dialog;

    GuideGroupClickListener(ViewGroup group, ArrayList items, Object target, int step, DragonBaseActivity activity, DragonBaseDialog dialog) {
        this.group = group;
        this.items = items;
        this.target = target;
        this.step = step;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Detaches the clicked layer and drops it from the shared list, so the other layers remain
        // until the step completes.
        GuideManager.removeGroupOf(this.group);
        this.items.remove(this.group);
        // Completes the step once every layer is gone, or at once for the two listed target and
        // step pairs; && binds tighter than ||, so each pair is tested as a unit.
        if(this.items.isEmpty() || this.target.equals("COMPOSITE") && this.step == 3 || this.target.equals(GuideId.COMPOSITE_GUIDE) && this.step == 1) {
            GuideManager.trigger(this.activity, this.dialog, this.target, this.step);
        }

    }
}
