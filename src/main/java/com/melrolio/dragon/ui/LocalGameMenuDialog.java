/*
 * Shows an in-game menu with replay, quit and cancel buttons. Each click plays the default sound,
 * dismisses the dialog and forwards the clicked view to the listener given to updateView, which
 * tells the buttons apart by id.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;

public class LocalGameMenuDialog extends DragonBaseDialog implements View.OnClickListener{
	private GeneralButton btnMenuReplay = null;
	private GeneralButton btnMenuQuit = null;
	private GeneralButton btnMenuCancel = null;
	
	private View.OnClickListener listener = null;
	
	public LocalGameMenuDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.local_game_menu_dialog);
		
		setupView();
	}
	
	private void setupView() {
		btnMenuReplay = (GeneralButton)findViewById(R.id.btnMenuReplay);
		btnMenuReplay.setOnClickListener(this);
		
		btnMenuQuit = (GeneralButton)findViewById(R.id.btnMenuQuit);
		btnMenuQuit.setOnClickListener(this);
		
		btnMenuCancel = (GeneralButton)findViewById(R.id.btnMenuCancel);
		btnMenuCancel.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		
		switch (v.getId()) {
			case R.id.btnMenuReplay:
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
				
			default:
				break;
		}
	}
	
	/**
	 * Must be called before any click, since onClick calls the stored listener without a null
	 * check.
	 */
	public void updateView(View.OnClickListener listener){
		this.listener = listener;
		
	}

}
