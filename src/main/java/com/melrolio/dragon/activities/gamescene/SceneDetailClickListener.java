/*
 * Handles clicks on the scene detail screen: it shows the progress bar and sends action 1208 with
 * argument 0, passing that activity to the dispatcher.
 */
package com.melrolio.dragon.activities.gamescene;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

class SceneDetailClickListener implements View.OnClickListener {
	final GameSceneDetailActivity activity;

	SceneDetailClickListener(GameSceneDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Rejected clicks return before any sound, progress bar or request.
		if (!StringFormatter.isClickAllowed(v)) {
			return;
		}

		GameSoundManager.playDefaultSound();
		ProgressBarHelper.show(activity);
		ActionDispatcher.sendActionWithArgs(activity, 1208, Integer.valueOf(0));
	}
}
