/*
 * Shows the synthesis result: the reward item's icon, its name with its level, and an OK button
 * that closes the dialog. When created with showGuide true, which happens only on the guide path,
 * initGuide shows step 7 of the "COMPOSITE" guide on the owner activity.
 */
package com.melrolio.dragon.activities.synthesis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.extendui.FadableImgButton;

public class SynthesisSuccessDialog extends DragonBaseDialog implements
        android.view.View.OnClickListener {

    private DragonBaseActivity ownerActivity;
    private ItemStack item;
    private boolean showGuide;

    public SynthesisSuccessDialog(Activity owner, ItemStack item,
                                  boolean showGuide) {
        super(owner);
        // The owner must be a DragonBaseActivity or this cast fails. SynthesisMatrixAnimListener
        // passes SynthesisMainActivity, which extends it.
        this.ownerActivity = (DragonBaseActivity) owner;
        this.item = item;
        this.showGuide = showGuide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // item must be non-null, and the matrix listener opens this dialog only when a reward
        // exists.
        setContentView(R.layout.synthesis_sucess_dialog);
        ((FadableImgButton) findViewById(R.id.btnItem))
                .setImageResource(item.getDefinition().getValue());
        ((TextView) findViewById(R.id.itemName)).setText(item.getDefinition()
                .getName()
                + " Lv" + item.getDefinition().getMinValue());
        findViewById(R.id.btnOk).setOnClickListener(this);
    }

    @Override
    public void initGuide() {
        if (showGuide) {
            GuideManager.showImmediately(ownerActivity, this, "COMPOSITE", 7);
        }
    }

    @Override
    public void onClick(View v) {
        // Only btnOk is wired to this handler.
        dismiss();
    }
}
