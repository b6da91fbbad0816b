/*
 * Keeps ItemSellDialog's count label and confirm button in step with its seek bar.
 */
package com.melrolio.dragon.activities.warehouse;

import android.widget.SeekBar;

class SellProgressListener implements SeekBar.OnSeekBarChangeListener {
    final ItemSellDialog dialog;

    SellProgressListener(ItemSellDialog dialog_) {
        super();
        dialog = dialog_;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A count of 0 disables confirm so that a sale of zero items cannot be sent, and any other
        // value enables it.
        if (progress == 0) {
            dialog.confirmButton.setEnabled(false);
        }
        else {
            dialog.confirmButton.setEnabled(true);
        }
        dialog.sellNumLabel.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
