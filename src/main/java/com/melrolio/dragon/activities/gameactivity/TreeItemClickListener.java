/*
 * Handles clicks on the two slot buttons of a tree list row. It picks the PlayerStats of the
 * clicked slot, opens a TreeLevelInfoDialog and stores it in the activity's levelDialog field. It
 * then shows the progress bar and sends action code 2004 with that slot's level. The dialog is
 * shown and stored before the action is sent, so it is already open and reachable through
 * levelDialog when the dispatch happens.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.R;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.Formation;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

class TreeItemClickListener implements IListItemActionListener {
    final TreeMainActivity activity;
    private final Activity ownerActivity;
    private final ResponseListener actionTarget;

    TreeItemClickListener(TreeMainActivity activity, Activity ownerActivity, ResponseListener responseTarget) {
        this.activity = activity;
        this.ownerActivity = ownerActivity;
        this.actionTarget = responseTarget;
    }

    public void onClickItem(Object item, int section, View view) {
        // The list hands items over as Object; this cast expects rows backed by Formation objects,
        // which TreeListItemView also binds.
        handleClick((Formation) item, section, view);
    }

    public void handleClick(Formation formation, int section, View view) {
        // Ignored unless isClickAllowed returns true.
        if (!StringFormatter.isClickAllowed(view)) {
            return;
        }

        PlayerStats clickedItem = null;
        // btnActivity1 maps to slot 0 and btnActivity2 to slot 1, the same index pairing
        // TreeListItemView uses for its button arrays.
        if (view.getId() == R.id.btnActivity1) {
            clickedItem = formation.getSlots()[0];
        } else if (view.getId() == R.id.btnActivity2) {
            clickedItem = formation.getSlots()[1];
        }
        Logger.log("TreeMainActivity.java", "on click level:%1$d", clickedItem.getLevel());
        TreeLevelInfoDialog infoDialog = new TreeLevelInfoDialog(ownerActivity);
        activity.levelDialog = infoDialog;
        infoDialog.show();
        ProgressBarHelper.show(ownerActivity);
        ActionDispatcher.sendActionWithArgs(actionTarget, 2004, clickedItem.getLevel());
    }

}
