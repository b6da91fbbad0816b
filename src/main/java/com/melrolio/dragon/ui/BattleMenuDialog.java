/*
 * Shows the in-battle menu of three buttons, each of which plays the default sound, closes the
 * dialog and passes the clicked view to the listener given to updateView, so the caller tells the
 * buttons apart by view id. The constructor sets the layout and wires the buttons, and updateView
 * must be called before any button is clicked.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;

public class BattleMenuDialog extends DragonBaseDialog implements
		View.OnClickListener {

	private GeneralButton btnMenuResume = null;
	private GeneralButton btnMenuQuit = null;
	private GeneralButton btnMenuCancel = null;

	private View.OnClickListener listener = null;

	public BattleMenuDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.battle_menu_dialog);
		setupView();
	}

	private void setupView() {

		// resume
		btnMenuResume = (GeneralButton) findViewById(R.id.btnMenuResume);
		btnMenuResume.setOnClickListener(this);
		// quit
		btnMenuQuit = (GeneralButton) findViewById(R.id.btnMenuQuit);
		btnMenuQuit.setOnClickListener(this);

		// cancel
		btnMenuCancel = (GeneralButton) findViewById(R.id.btnMenuCancel);
		btnMenuCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		final int id = v.getId();
		// Dismissal comes before the listener, so a listener that opens another dialog does so
		// after this one has closed.
		switch (id) {
		case R.id.btnMenuResume:
			dismiss();
			listener.onClick(v);
			break;
		case R.id.btnMenuQuit:
			dismiss();
			listener.onClick(v);
			break;
		case R.id.btnMenuCancel:
			dismiss();
			listener.onClick(v);
			break;
		}
	}

	/**
	 * 
	 * @param listener
	 *            listen to the btnMenuResume, btnMenuQuit and btnMenuCancel
	 */
	public void updateView(View.OnClickListener listener) {
		this.listener = listener;
	}

}
