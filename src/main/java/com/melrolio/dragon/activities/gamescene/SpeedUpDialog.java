/*
 * Builds a speed-up confirmation dialog that shows the player's crystal count; the speed-up button
 * runs the handler given to the constructor, and Cancel only closes the dialog.
 */
package com.melrolio.dragon.activities.gamescene;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.DragonBaseDialog;

public class SpeedUpDialog extends DragonBaseDialog implements View.OnClickListener {
    private View.OnClickListener okListener = null;

    public SpeedUpDialog(Activity context, View.OnClickListener onOkListener) {
        super(context);

        setContentView(R.layout.gamescene_speedup_dialog);
        this.okListener = onOkListener;
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSpeedUp).setOnClickListener(this);

        final TextView moneyCountLabel = (TextView) findViewById(R.id.moneyCount);
        // The crystal count is read once when the dialog is built and is not refreshed while it is
        // open.
        moneyCountLabel.setText(
                String.valueOf(GameState.getInstance().getPlayerInfo().getCrystals())
        );
    }

    public void onClick(View view) {
        // Any click closes the dialog first, and only btnSpeedUp then calls okListener.
        dismiss();
        switch (view.getId()) {
            case R.id.btnSpeedUp: {
                okListener.onClick(view);
                break;
            }
        }
    }
}
