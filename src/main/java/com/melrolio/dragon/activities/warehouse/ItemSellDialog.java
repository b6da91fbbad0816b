/*
 * Lets the user pick how many items of an ItemStack to sell. showItem sets the seek bar's range
 * from the stack and attaches a SellProgressListener, which keeps the count label and the confirm
 * button in step with the bar. The minus and plus buttons move the bar by one. Confirm closes the
 * dialog and reports the stack and the bar's value to the ItemSellListener.
 */
package com.melrolio.dragon.activities.warehouse;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.FadableImgButton;

public class ItemSellDialog extends DragonBaseDialog implements View.OnClickListener {

    /**
     * Package-private, together with sellNumLabel, so SellProgressListener can enable it and
     * update the count label.
     */
    GeneralButton confirmButton = null;

    private GeneralButton cancelButton = null;

    private WarehouseItemView itemView = null;

    private TextView nameLabel = null;

    TextView sellNumLabel = null;

    private FadableImgButton decButton = null;

    private FadableImgButton incButton = null;

    private SeekBar seekBar = null;

    /**
     * Set by showItem, and confirm calls it, so showItem must run before confirm is pressed.
     */
    private ItemSellListener sellListener = null;

    private ItemStack item = null;

    public ItemSellDialog(Activity parent) {
        super(parent);
        setContentView(R.layout.warehouse_item_sell_dialog);
        initViews();
    }

    private void initViews() {
        confirmButton = (GeneralButton) findViewById(R.id.btnConfirmSell);
        confirmButton.setOnClickListener(this);

        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        itemView = (WarehouseItemView) findViewById(R.id.itemView);
        nameLabel = (TextView) findViewById(R.id.labelName);
        sellNumLabel = (TextView) findViewById(R.id.labelSellNum);

        decButton = (FadableImgButton) findViewById(R.id.btnDec);
        decButton.setOnClickListener(this);
        incButton = (FadableImgButton) findViewById(R.id.btnInc);
        incButton.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekSellNum);

    }

    public void showItem(ItemStack item, ItemSellListener il) {
        sellListener = il;
        this.item = item;

        ItemDefinition def = item.getDefinition();
        // title
        nameLabel.setText(def.getName());
        // item image
        itemView.setItem(item);

        // seek bar for selection of item number to sell
        seekBar.setMax(item.getPosition());
        // The bar ranges from 0 to item.getPosition(), so 1 is clamped to 0 when that is 0. The
        // listener is attached first, so the label and confirm button reflect this starting value.
        seekBar.setOnSeekBarChangeListener(new SellProgressListener(this));
        seekBar.setProgress(1);

    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
        case R.id.btnCancel:
            dismiss();
            break;

        case R.id.btnDec:
            // SeekBar clamps the result to 0..max, so minus at 0 or plus at max changes nothing. A
            // real change fires the listener the same way a drag does.
            seekBar.incrementProgressBy(-1);
            break;

        case R.id.btnInc:
            seekBar.incrementProgressBy(1);
            break;

        case R.id.btnConfirmSell:
            dismiss();
            // Reports the bar's current value, which is at least 1 here because confirm is
            // disabled at 0. For example, a stack whose getPosition() is 5, with two presses of
            // plus from the start, sells 3.
            sellListener.onItemSold(item, seekBar.getProgress());
            break;
        }
    }

}
