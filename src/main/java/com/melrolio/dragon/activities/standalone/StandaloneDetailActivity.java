/*
 * Screen that lists the battle stages of one scene and starts the game for the stage the user
 * picks. onCreate reads the scene id from the intent, using 1 if it is absent, then wires the back
 * button and a grid backed by StandaloneDetailAdapter, and fills the grid. onWindowFocusChanged
 * fills the grid again on every focus change, so it picks up changes made to GameState in the
 * meantime. updateViews keeps only the entries of GameState's buff map whose round equals the
 * scene id, and it shows the name of the matching entry in the subject list. A tap on a grid item
 * reaches onClickItem, which passes it to startGame.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.TimerConfig;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.net.ResponseListener;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class StandaloneDetailActivity extends DragonBaseActivity implements
		View.OnClickListener, ResponseListener, IListItemActionListener {

	private ImageButton backButton = null;
	private TextView sceneNameLabel = null;
	private GridView itemGrid = null;

	private ItemStack sceneData = null;
	private ListAdapterTemplate adapter = null;

	/**
	 * This must be at least 1, because updateViews reads the subject list at index sceneId - 1.
	 */
	private int sceneId = 1;

	public void startGame(final BattleState selectedScene, final int position,
			final View v) {
		// Only paused stages are acted on, so a tap on any other stage does nothing.
		if (selectedScene.isPaused()) {
			// The chosen stage is stored in the GameState singleton before the game activity
			// starts.
			GameState.getInstance().setProgress(selectedScene);
			Intent intent = new Intent(DragonApp.requireInstance()
					.getApplicationContext(), Dragon.class);
			intent.putExtra("GAME_MODE", 4);
			intent.putExtra("GAME_MAP", selectedScene.getName());
			// The game starts and this screen closes only when MapVerifier accepts the intent;
			// otherwise the user stays on this screen.
			if (MapVerifier.checkMapIntent(this, intent)) {
				startActivity(intent);
				this.finish();
			}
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
		startGame((BattleState) itemData, position, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.standalone_detail);

		// The key must match the one StandaloneMainActivity puts into the intent, which carries
		// that scene's getCooldown value.
		sceneId = getIntent().getIntExtra("selectedMainScenedId", 1);
		setupViews();
		updateViews();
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
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs both when focus is gained and when it is lost, and each time it rebuilds the
		// item list.
		updateViews();
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		sceneNameLabel = (TextView) findViewById(R.id.labelBigSceneName);

		itemGrid = (GridView) findViewById(R.id.itemGrid);

		adapter = new StandaloneDetailAdapter(this, this);

		itemGrid.setAdapter(adapter);
	}

	@Override
	protected void updateViews() {
		ArrayList<BattleState> items = new ArrayList<BattleState>();
		// The cast requires every value in the buff map to be a BattleState.
		for (BattleState e : (Collection<BattleState>) GameState.getBuffMap().values()) {
			if (e.getRound() == sceneId) {
				items.add(e);
			}
		}
		
		// For example, sceneId 3 reads index 2, so the subject list must hold at least sceneId
		// entries.
		TimerConfig scene = (TimerConfig) GameState.getSubjectList().get(sceneId - 1);
		sceneNameLabel.setText(scene.getDuration());
		
		// The adapter gets a new list on every call, and notifyDataSetChanged makes the grid
		// redraw from it.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
}
