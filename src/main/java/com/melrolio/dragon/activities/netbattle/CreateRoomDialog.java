/*
 * Shows a form for naming a new room and setting its password, prefilled from the boss stage that
 * GameState currently holds. The constructor inflates the layout and binds the widgets, and
 * refreshScene then fills the name, image and scene label from that stage. On confirm, the typed
 * name and password are copied into one NetBattleData held by the dialog, which is handed to the
 * RoomListener set through setListener before the dialog closes.
 */
package com.melrolio.dragon.activities.netbattle;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.model.PveStage2;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

public class CreateRoomDialog extends DragonBaseDialog implements View.OnClickListener {
	private EditText roomNameField = null;
	private EditText passwordField = null;
	private ImageView sceneImage = null;
	private TextView sceneNameLabel;
	private GeneralButton confirmButton = null;
	private GeneralButton cancelButton = null;

	/**
	 * One instance is reused for every confirm, so each call to onRoomChanged receives the same
	 * object with its name and text overwritten.
	 */
	private NetBattleData room = new NetBattleData();
	private RoomListener listener = null;

	public CreateRoomDialog(Activity owner) {
		super(owner);

		setContentView(R.layout.netbattle_dialog_pve_createroom);
		initViews();
		StringFormatter.setSoftInputAdjust(this, false);
	}

	public void initViews() {
		roomNameField = (EditText) findViewById(R.id.fieldRoomName);
		passwordField = (EditText) findViewById(R.id.fieldPassword);
		sceneNameLabel = (TextView) findViewById(R.id.sceneName);
		sceneImage = (ImageView) findViewById(R.id.imgScene);
		confirmButton = (GeneralButton) findViewById(R.id.btnConfirmCreateRoom);
		confirmButton.setOnClickListener(this);
		cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
	}

	public void setListener(RoomListener listener) {
		this.listener = listener;
	}

	public void refreshScene() {
		// The stage comes from GameState at call time, so this must be called again whenever the
		// chosen stage changes before the dialog is shown.
		PveStage2 scene = GameState.getInstance().getEffects();

		// The default room name is the stage's boss text, passed through a single "%1$s" format.
		roomNameField.setText(StringFormatter.format("%1$s", new Object[] { getContext().getResources().getString(
				scene.getBossTextId()) }));
		// Moves the cursor past the prefilled name so that typing appends to it rather than
		// inserting at the start.
		roomNameField.setSelection(roomNameField.length());
		sceneImage.setImageResource(scene.getBossImageId());
		sceneNameLabel.setText(scene.getBossTextId());
	}

	@Override
	public void onClick(View v) {
		// A click that isValidClick rejects gets neither the sound nor any action.
		if (StringFormatter.isValidClick(v)) {
			GameSoundManager.playDefaultSound();
			switch (v.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnConfirmCreateRoom:
				room.setName(String.valueOf(roomNameField.getText()));
				// The password field's text is stored as the room's text, next to the name taken
				// from the other field.
				room.setText(String.valueOf(passwordField.getText()));
				listener.onRoomChanged(room);
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
