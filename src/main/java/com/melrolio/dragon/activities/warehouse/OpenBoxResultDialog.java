/*
 * Shows the stacks obtained from opening a box: one WarehouseItemView per stack, a one-line text
 * summary, and an OK button. OK closes the dialog and then calls the listener given to
 * showResults.
 */
package com.melrolio.dragon.activities.warehouse;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;

public class OpenBoxResultDialog extends DragonBaseDialog implements View.OnClickListener {

    private GeneralButton okButton = null;

    private TextView gotItemLabel = null;

    private LinearLayout itemsLayout = null;

    private View.OnClickListener okListener = null;

    public OpenBoxResultDialog(Activity parent) {
        super(parent);
        setContentView(R.layout.warehouse_open_box_result_dialog);
        initViews();
    }

    private void initViews() {
        // OK button
        okButton = (GeneralButton) findViewById(R.id.btnOpenBoxResultOk);
        okButton.setOnClickListener(this);

        // layout for items
        itemsLayout = (LinearLayout) findViewById(R.id.layoutItems);
        // summary of the items received
        gotItemLabel = (TextView) findViewById(R.id.labelGotItem);

    }

    /**
     * Each element must be an ItemStack, or the cast throws ClassCastException. An empty list adds
     * no views and sets an empty summary.
     */
    public void showResults(ArrayList items, View.OnClickListener l) {

        okListener = l;
        String names = "";
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            ItemStack item = (ItemStack) iter.next();
            WarehouseItemView itemView = new WarehouseItemView(getContext());
            itemsLayout.addView(itemView);
            itemView.setItem(item);
            // Appends the name, " X ", getPosition() and a space for each stack. Stacks named
            // Sword with 2 and Shield with 1 give "Sword X 2 Shield X 1 ".
            names += StringFormatter.format("%1$s X %2$d ", item.getDefinition().getName(), item.getPosition());
        }
        gotItemLabel.setText(names);
    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
        case R.id.btnOpenBoxResultOk:
            dismiss();
            // okListener comes from showResults, which has to run before OK is pressed.
            okListener.onClick(v);
            break;
        }
    }

}
