/*
 * Confirm handler of the stop-train dialog for one dragon. After the click check it plays the
 * sound and shows the progress bar, then lets the guide try its STOP_TRAIN step; action 11704 with
 * the dragon's name is sent only when tryComplete returns false.
 */
package com.melrolio.dragon.activities.main;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

class TrainClickListener implements View.OnClickListener{
    final DragonItemClickListener listener;
	private final DragonEntity dragon;

	TrainClickListener(DragonItemClickListener type, DragonEntity entity)
	{
	    listener = type;
		dragon = entity;
	}

	@Override
	public void onClick(View view) {
		if (!StringFormatter.canClick(view))
			return;

		GameSoundManager.playDefaultSound();
        ProgressBarHelper.show(listener.activity);;

			if (!GuideManager.tryComplete(listener.activity, "STOP_TRAIN"))
				ActionDispatcher.sendActionWithArgs(listener.activity, 11704, dragon.getName());
	}

}
