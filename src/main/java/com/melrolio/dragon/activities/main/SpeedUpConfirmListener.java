/*
 * Confirm handler of the speed-up dialog. After the click check it plays the sound, shows the
 * progress bar and sends action 1208 with argument 0, using the activity held by its parent
 * listener.
 */
package com.melrolio.dragon.activities.main;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

class SpeedUpConfirmListener implements View.OnClickListener {
	final SpeedUpClickListener parent;
	
	SpeedUpConfirmListener(SpeedUpClickListener speedUpClickListener) {
		parent = speedUpClickListener;
	}

	@Override
	public void onClick(View view) {
		if (!StringFormatter.canClick(view))
			return;
		
		GameSoundManager.playDefaultSound();
		ProgressBarHelper.show(parent.activity);
		ActionDispatcher.sendActionWithArgs(parent.activity, 1208, 0);
	}

}
