/*
 * Shows the details of one ItemStack, with use, sell and cancel buttons. The constructor inflates
 * the layout and caches its views. showItem has to run before a use or sell click, because it
 * fills the views from the stack's ItemDefinition and stores the listener that onClick calls. Use
 * and sell both close the dialog and pass the clicked view on, so the caller tells them apart by
 * its id.
 */
package com.melrolio.dragon.activities.warehouse;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

public class ItemDetailDialog extends DragonBaseDialog implements View.OnClickListener {
    private GeneralButton useButton = null;

    private GeneralButton sellButton = null;

    private GeneralButton cancelButton = null;

    private WarehouseItemView itemView = null;

    private TextView nameLabel = null;

    private TextView descLabel = null;

    private TextView priceLabel = null;

    private TextView effectLabel = null;

    private TextView descExtraLabel = null;

    private ImageView coinIcon = null;

    /**
     * Set by showItem and left null until then; it receives the use and sell clicks.
     */
    private View.OnClickListener actionListener = null;

    public ItemDetailDialog(Activity parent) {
        super(parent);
        setContentView(R.layout.warehouse_item_detail_dialog);
        initViews();
    }

    private void initViews() {
        useButton = (GeneralButton) findViewById(R.id.btnItemUse);
        useButton.setOnClickListener(this);

        sellButton = (GeneralButton) findViewById(R.id.btnItemSell);
        sellButton.setOnClickListener(this);

        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        itemView = (WarehouseItemView) findViewById(R.id.itemView);

        nameLabel = (TextView) findViewById(R.id.labelName);

        descLabel = (TextView) findViewById(R.id.labelDesc);

        priceLabel = (TextView) findViewById(R.id.labelPrice);

        effectLabel = (TextView) findViewById(R.id.labelItemEffect);

        descExtraLabel = (TextView) findViewById(R.id.labelDescExtra);

        coinIcon = (ImageView) findViewById(R.id.imgCoinType);
    }

    /**
     * The name, description, price, coin icon, item view and use button are rewritten on every
     * call, while the two effect labels are written only when getMaxStack() is non-zero.
     */
    public void showItem(ItemStack item, View.OnClickListener l) {
        actionListener = l;
        ItemDefinition def = item.getDefinition();
        // title
        nameLabel.setText(def.toString());
        // description
        StringFormatter.setTextSafe(descLabel, def.getLevel());
        // price
        priceLabel.setText(String.valueOf(def.getPrice()));
        // coin type
        coinIcon.setImageResource(R.drawable.info_icon2);

        // icon
        itemView.setItem(item);

        // item use button
        useButton.setEnabled(def.isRare());

        // Overrides the isRare() result, so the definition with id 801901 never has use enabled.
        if (def.getId() == 801901) {
            useButton.setEnabled(false);
        }
        // effect description
        int nameId = def.getMaxStack();
        if (nameId != 0) {
            String s = getContext().getString(nameId);
            String[] ss = s.split(";");
            if (ss.length >= 2) {
                effectLabel.setText(ss[0]);
                descExtraLabel.setText(ss[1]);
            }
            else {
                descExtraLabel.setText(ss[0]);
            }
        }

    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
        case R.id.btnCancel:
            dismiss();
            break;
        case R.id.btnItemUse:
            dismiss();
            actionListener.onClick(v);
            break;
        case R.id.btnItemSell:
            dismiss();
            actionListener.onClick(v);
            break;
        }
    }
}
