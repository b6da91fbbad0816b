/*
 * Shows four checkboxes that mirror SettingsStore and toggle it. Each accepted checkbox click
 * flips one setting, saves the store and reloads every box from it. The boxes therefore show the
 * stored values rather than their own toggled state.
 */
package com.melrolio.dragon.activities.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.util.StringFormatter;

/**
 * Game settings: sound effects, music, chat lines and push notices, kept in SettingsStore.
 */
public class SettingsActivity extends DragonBaseActivity implements View.OnClickListener {

	private ImageButton backButton = null;
	private CheckBox soundCheck = null;
	private CheckBox musicCheck = null;
	private CheckBox showChatCheck = null;
	private CheckBox pushCheck = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_settings);
		setupViews();
		updateViews();
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		soundCheck = (CheckBox) findViewById(R.id.checkSound);
		soundCheck.setOnClickListener(this);
		musicCheck = (CheckBox) findViewById(R.id.checkMusic);
		musicCheck.setOnClickListener(this);
		showChatCheck = (CheckBox) findViewById(R.id.checkShowChat);
		showChatCheck.setOnClickListener(this);
		pushCheck = (CheckBox) findViewById(R.id.checkPush);
		pushCheck.setOnClickListener(this);
	}

	@Override
	protected void updateViews() {
		// The boxes are set from the store, never the reverse, so a box's own checked state is
		// overwritten on every refresh.
		soundCheck.setChecked(SettingsStore.isSoundOn());
		musicCheck.setChecked(SettingsStore.isMusicOn());
		showChatCheck.setChecked(SettingsStore.isShowChat());
		pushCheck.setChecked(SettingsStore.isPushNet());
	}

	@Override
	public void onClick(View v) {
		if (!StringFormatter.canClick(v)) {
			// A refused click must not leave the box out of step with the setting.
			updateViews();
			return;
		}
		GameSoundManager.playDefaultSound();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			// Return rather than break, so leaving the screen skips the save and refresh below.
			return;
		case R.id.checkSound:
			SettingsStore.toggleSound();
			break;
		case R.id.checkMusic:
			SettingsStore.toggleMusic();
			break;
		case R.id.checkShowChat:
			SettingsStore.toggleShowChat();
			break;
		case R.id.checkPush:
			SettingsStore.togglePushNet();
			break;
		}
		// Saved after each single toggle; the back button saves nothing of its own.
		SettingsStore.save(this);
		updateViews();
	}
}
