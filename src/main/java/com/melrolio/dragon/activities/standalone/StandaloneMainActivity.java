/*
 * Entry screen of standalone mode that shows one StandaloneBigSceneItemView for each TimerConfig
 * in GameState's subject list. onCreate sets the layout and wires the back button, while onStart
 * rebuilds the tiles so they are up to date each time the screen becomes visible. Each tile
 * reports a tap through onClickItem, which passes it to handleItemClick. A tap on a running scene
 * opens StandaloneDetailActivity, passing that scene's getCooldown value as the selected scene id.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.TimerConfig;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class StandaloneMainActivity extends DragonBaseActivity implements
		View.OnClickListener, ResponseListener, IListItemActionListener {

	private LinearLayout itemGridLayout = null;
	private ImageButton backButton = null;

	public void handleItemClick(final TimerConfig selectedScene, final int position,
			final View v) {

		// Tiles pass their inner button as v, so a tap on a tile is handled by the btnItem case.
		switch (v.getId()) {
		case R.id.btnItem:

			Logger.log("StandaloneMainActivity.java",
					"on click standalone main btnItem: "
							+ this.getString(selectedScene.getDuration()));
			// A scene that is not running leaves the user on this screen, and its tile shows the
			// lock.
			if (selectedScene.isRunning()) {
				Intent intent = new Intent(DragonApp.requireInstance()
						.getApplicationContext(),
						StandaloneDetailActivity.class);
				// StandaloneDetailActivity matches this value against stage rounds and also uses
				// the value minus 1 as an index into the subject list.
				intent.putExtra("selectedMainScenedId",
						selectedScene.getCooldown());
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
	}

	@Override
	public void onClick(View arg0) {
		GameSoundManager.playDefaultSound();
		switch (arg0.getId()) {
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickItem(Object itemData, int position, View view) {
		handleItemClick((TimerConfig) itemData, position, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.standalone_main);

		setupViews();
	}

	@Override
	public void onFailedInUIThread(int id, String dsc, JSONObject errJson,
			ActionResponse responser) {
		super.onFailedInUIThread(id, dsc, errJson, responser);
	}

	@Override
	public void onReceiveInUIThread(int returnedCode, String message,
			JSONObject result, ActionResponse responser) {
		super.onReceiveInUIThread(returnedCode, message, result, responser);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The tiles are rebuilt here rather than only in onCreate, so returning from the detail or
		// game screen shows the current state.
		updateViews();
	}

	@Override
	protected void setupViews() {
		itemGridLayout = (LinearLayout) findViewById(R.id.layoutItemGrid);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void updateViews() {
		// Old tiles are cleared first so that repeated onStart calls do not stack duplicate tiles.
		itemGridLayout.removeAllViews();
		for (TimerConfig scene : (ArrayList<TimerConfig>) GameState.getSubjectList()) {
			// A null AttributeSet is passed because the tile is built in code and not from XML.
			StandaloneBigSceneItemView b = new StandaloneBigSceneItemView(this,
					null);
			// The listener is set before binding, so a tile is never in the layout without one.
			b.setActionListener(this);
			itemGridLayout.addView(b);
			b.bindScene(scene);
		}
	}
}
