/*
 * On click, opens NetBattleMainActivity, starting it from the Dragon instance.
 */
package com.melrolio.dragon;

import android.content.Intent;
import android.view.View;

import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

class NetBattleDialogListener implements ICustomDialogListener {
    final Dragon dragon;

    NetBattleDialogListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDialogClick(View view) {
        Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), NetBattleMainActivity.class);
        // setFlags replaces every flag on the intent. CLEAR_TOP closes the activities above an
        // existing NetBattleMainActivity in the task rather than stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        this.dragon.startActivity(intent);

    }
}
