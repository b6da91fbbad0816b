/*
 * Asks the player to confirm a speed-up and shows a count supplied by updateView. Confirm
 * dismisses the dialog and forwards the view to the stored listener; Cancel only dismisses, with
 * no callback.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;

public class ConfirmSpeedUpDialog extends DragonBaseDialog implements
		View.OnClickListener {

	private GeneralButton btnConfirmSpeedUp = null;
	private GeneralButton btnCancel = null;
	private TextView labelCount = null;
	private View.OnClickListener listener = null;

	public static final int TRAIN = 0;
	public static final int ADVENTURE = 1;
	public static final int FORCE_ATTACK = 2;
	public static final int BOSS = 3;

	public ConfirmSpeedUpDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.confirm_speedup_dialog);
		setupView();
	}

	private void setupView() {
		// confirm
		btnConfirmSpeedUp = (GeneralButton) findViewById(R.id.btnConfirmSpeedUp);
		btnConfirmSpeedUp.setOnClickListener(this);
		// cancel
		btnCancel = (GeneralButton) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		labelCount = (TextView) findViewById(R.id.labelCount);
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		final int id = v.getId();
		switch (id) {
		case R.id.btnConfirmSpeedUp:
			dismiss();
			listener.onClick(v);
			break;
		case R.id.btnCancel: {
			dismiss();
		}
			break;
		}

	}

	/**
	 * The count is shown as a plain decimal string, so 90 appears as "90". Call this before the
	 * dialog is used, because a Confirm click relies on the listener stored here.
	 */
	public void updateView(int restTime, View.OnClickListener listener) {
		labelCount.setText(String.valueOf(restTime));
		this.listener = listener;
	}

}
