/*
 * Opens the detail screen for one world-map scene, storing the scene id as the current world in
 * GameState before closing the map.
 */
package com.melrolio.dragon.activities.gamescene;

import android.view.View;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

class SceneClickListener implements View.OnClickListener {
	final GameSceneMainActivity activity;
	private final int sceneIndex;

	SceneClickListener(GameSceneMainActivity activity, int index) {
		this.activity = activity;
		this.sceneIndex = index;
	}

	@Override
	public void onClick(View v) {
		if (!StringFormatter.isClickAllowed(v)) {
			return;
		}
		// Clicks are ignored until GameState holds flag 1209, the same number as the action that
		// the map requests on start.
		if (!GameState.getInstance().hasBuffFlag(1209)) {
			return;
		}
		Logger.debug(GameSceneMainActivity.TAG, "trace29,on click scene,index: " + this.sceneIndex, new Object[0]);
		GameState.getInstance().getEffects().setWorld(this.sceneIndex);
		activity.startActivity(GameSceneDetailActivity.class);
		activity.finish();

		// Only the forest button completes the SCENE_ENTER guide.
		if ( v.getId() == R.id.btnSceneForest ) {
			activity.markGuideAsComplete(GuideId.SCENE_ENTER, 3);
		}
	}
}
