/*
 * Handles the confirm tap on the letter-reading screen. It removes the shown letter's entry from
 * the shared game state by index and type, shows progress, then sends action 1955 with MAIL_INDEX
 * and the letter's id.
 */
package com.melrolio.dragon.activities.letter;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.ICustomDialogListener;

class ReloadMailIndexListener implements ICustomDialogListener {

    final LetterReadActivity owner;

	ReloadMailIndexListener(LetterReadActivity activity) {
        owner = activity;
	}

	@Override
	public void onDialogClick(View v) {
        GameState.getInstance().removeEntry(owner.letterIndex, owner.letterType);
        owner.showProgressBar();
        // The request carries the letter object's id, while the removal above used the screen's
        // index and type.
        ActionDispatcher.sendActionWithArgs(owner, 1955,
                "MAIL_INDEX", String.valueOf(owner.letter.getId()));
    }
}
