/*
 * Confirmation dialog for a skill upgrade. The caller fills it through setUpgradeInfo. Confirm
 * dismisses it and passes the click on to the listener given there, while Cancel only dismisses.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

public class SkillUpgradeDialog extends DragonBaseDialog
        implements View.OnClickListener {
    private GeneralButton confirmButton = null;
    private GeneralButton cancelButton = null;
    private TextView messageText;
    private TextView costLabel = null;
    private View.OnClickListener confirmListener = null;

    public SkillUpgradeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dragoninfo_skill_upgrade_dialog);
        initViews();
    }

    private void initViews() {
        confirmButton = (GeneralButton) findViewById(R.id.btnConfirmUpgrade);
        confirmButton.setOnClickListener(this);
        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.message);
        costLabel = (TextView) findViewById(R.id.lableCost);
    }

    /**
     * message is a string resource id passed to TextView.setText(int), and price is shown as plain
     * digits, so 250 reads "250". This must be called before Confirm is clicked, because
     * confirmListener starts null.
     */
    public void setUpgradeInfo(int message, int price, View.OnClickListener listener) {
        confirmListener = listener;
        messageText.setText(message);
        costLabel.setText(String.valueOf(price));
    }

    public void onClick(View view) {
        // The sound plays for every click, including ids not matched below.
        GameSoundManager.playDefaultSound();
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.btnConfirmUpgrade:
                // The dialog is closed before the listener runs, and the listener receives the
                // Confirm button view itself.
                dismiss();
                confirmListener.onClick(view);
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

}
