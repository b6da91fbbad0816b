package com.melrolio.dragon.activities.login;

import android.view.View;

import com.melrolio.dragon.activities.AutoCloseManager;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

/**
 * OK of the "quit_confirm" dialog (login and main screens): closes every activity and ends the
 * app through AutoCloseManager.
 */
public class QuitDialogListener implements ICustomDialogListener {
    public QuitDialogListener(DragonBaseActivity paramDragonBaseActivity) {
    }

    public void onDialogClick(View paramView) {
        AutoCloseManager.closeAll();
    }
}
