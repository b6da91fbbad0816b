/*
 * Click handler for the outdated-version dialog: it opens DragonApp.gradeUrlResolved through
 * GameManager.openUrl, with the owning activity as the context, then calls
 * AutoCloseManager.closeAll.
 */
package com.melrolio.dragon.activities.login;

import android.content.Context;
import android.view.View;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.activities.AutoCloseManager;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

class ExitDialogListener
        implements ICustomDialogListener {
    private final DragonBaseActivity owner;

    ExitDialogListener(DragonBaseActivity paramDragonBaseActivity) {
        this.owner = paramDragonBaseActivity;
    }

    public void onDialogClick(View paramView) {
        GameManager.openUrl((Context) this.owner, DragonApp.gradeUrlResolved);
        AutoCloseManager.closeAll();
    }
}
