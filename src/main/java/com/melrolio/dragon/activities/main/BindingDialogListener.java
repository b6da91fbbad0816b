/*
 * On a dialog click, saves the current player's name in a private preferences file, then asks the
 * main activity to submit the local binding.
 */
package com.melrolio.dragon.activities.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.ICustomDialogListener;

class BindingDialogListener implements ICustomDialogListener {
	final MainActivity activity;
	
	BindingDialogListener(MainActivity type) {
		activity = type;
	}

	@Override
	public void onDialogClick(View view) {
		SharedPreferences.Editor editor = (activity.getSharedPreferences("binding_local_game_user",
				Context.MODE_PRIVATE)).edit();
		editor.putString("binding_user_name", GameState.getInstance()
				.getPlayerInfo().getName());
		// commit writes synchronously, so the name is stored before submitLocalBinding runs.
		editor.commit();
		activity.submitLocalBinding();
	}
}
