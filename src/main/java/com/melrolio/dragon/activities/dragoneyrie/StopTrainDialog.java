package com.melrolio.dragon.activities.dragoneyrie;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

/**
 * Asks whether to end a dragon's training at once for the given crystal cost. Confirm closes the
 * dialog and hands the click to the confirm listener; cancel only closes it.
 */
public class StopTrainDialog extends DragonBaseDialog implements View.OnClickListener {

	private GeneralButton confirmButton = null;
	private GeneralButton cancelButton = null;
	private TextView costLabel = null;
	private View.OnClickListener confirmListener = null;

	public StopTrainDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dragoneyrie_stop_train_dialog);
		setupView();
	}

	private void setupView() {
		confirmButton = (GeneralButton) findViewById(R.id.btnConfirmStopTrain);
		confirmButton.setOnClickListener(this);
		cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		costLabel = (TextView) findViewById(R.id.labelCost);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	/**
	 * cost is the crystal price of stopping (the dragon's STOP_TRAIN_COST).
	 */
	public void updateView(int cost) {
		costLabel.setText(String.valueOf(cost));
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch (v.getId()) {
		case R.id.btnConfirmStopTrain:
			dismiss();
			if (confirmListener != null) {
				confirmListener.onClick(v);
			}
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
