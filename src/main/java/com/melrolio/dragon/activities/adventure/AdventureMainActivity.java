/*
 * Builds one AdventureItemView per entry of GameState's friend map, on create and again after
 * every successful reply. The 11709 request is sent once on start, with the progress bar shown
 * until a reply or failure hides it. Each tick refreshes every row's time label.
 */
package com.melrolio.dragon.activities.adventure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.ExtendedStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

/**
 * Adventure maps (11709). A map without a dragon takes one picked in SelectDragonDialog (11711);
 * an exploring dragon can be called back at once for the map's stop price (11710). Each reply
 * reloads the list. The exploration result arrives as server push 92 (ExploreResultDialog).
 */
public class AdventureMainActivity extends DragonBaseActivity implements View.OnClickListener {

	private ImageButton backButton = null;
	private LinearLayout adventureLayout = null;
	private AdventureClickListener adventureListener = null;

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		showProgressBar();
		// Sent only once per activity start, not on each resume.
		ActionDispatcher.sendAction(this, 11709);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adventure_main);
		setupViews();
		// Draws whatever GameState already holds, before the 11709 reply has arrived.
		updateViews();
	}

	@Override
	public void onReceiveInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		// The base handling runs first; then any successful action, not only 11709, rebuilds the
		// list from GameState.
		super.onReceiveInUIThread(action, message, request, response);
		hideProgressBar();
		updateViews();
		// 1201 follows an exploration result (ExploreRewardListener): the list is fetched again.
		if (action == 1201) {
			// This re-fetch shows no progress bar, so the list updates quietly when the reply
			// arrives.
			ActionDispatcher.sendAction(this, 11709);
		}
	}

	@Override
	public void onFailedInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		super.onFailedInUIThread(action, message, request, response);
		hideProgressBar();
	}

	@Override
	public boolean onTick(long currentTimeInMills) {
		// The cast holds because updateViews adds only AdventureItemView children to this layout.
		for (int i = 0; i < adventureLayout.getChildCount(); i++) {
			((AdventureItemView) adventureLayout.getChildAt(i)).onTick();
		}
		return super.onTick(currentTimeInMills);
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		adventureLayout = (LinearLayout) findViewById(R.id.layoutAdventures);
		adventureListener = new AdventureClickListener(this);
	}

	@Override
	protected void updateViews() {
		// All rows are dropped and recreated, so positions follow the friend map's iteration
		// order.
		adventureLayout.removeAllViews();
		int position = 0;
		for (Object value : GameState.getInstance().getFriendMap().values()) {
			AdventureItemView itemView = new AdventureItemView(this);
			adventureLayout.addView(itemView);
			itemView.showAdventure((ExtendedStats) value, adventureListener, position++);
		}
	}

	@Override
	public void onClick(View v) {
		if (StringFormatter.canClick(v)) {
			GameSoundManager.playDefaultSound();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			}
		}
	}
}
