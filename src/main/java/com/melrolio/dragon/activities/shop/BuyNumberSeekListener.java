/*
 * Keeps BuyDialog's count at 1 or more, enables its confirm button and mirrors the seek bar's
 * progress into the count label.
 */
package com.melrolio.dragon.activities.shop;

import android.widget.SeekBar;

class BuyNumberSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final BuyDialog dialog;

	BuyNumberSeekListener(BuyDialog dialog)
	{
		this.dialog = dialog;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Setting progress to 1 fires this callback again with 1, and that second call updates the
		// label.
		if (progress < 1)
		{
			seekBar.setProgress(1);
		}
		else
		{
			if (progress == 0)
			{
				dialog.confirmButton.setEnabled(false);
			}
			else
			{
				dialog.confirmButton.setEnabled(true);
			}

			dialog.buyNumLabel.setText(String.valueOf(progress));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
