/*
 * Keeps the coordinates of one invite. On a click of the dialog button it is attached to, it shows
 * the progress bar and sends 1212 with region, lobby type, room id and password, in that order.
 */
package com.melrolio.dragon.activities;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;

/**
 * Accepting a net battle invite joins the room with 1212; the reply opens the waiting room
 * (DragonBaseActivity.onReceiveInUIThread).
 */
class InviteDialogListener implements ICustomDialogListener {
	final DragonBaseActivity activity;
	private final int regionId;
	private final int lobbyType;
	private final int roomId;
	private final String password;

	InviteDialogListener(DragonBaseActivity type, int regionId, int lobbyType, int roomId,
			String password) {
		activity = type;
		this.regionId = regionId;
		this.lobbyType = lobbyType;
		this.roomId = roomId;
		this.password = password;
	}

	@Override
	public void onDialogClick(View clickedButton) {
		activity.showProgressBar();
		ActionDispatcher.sendActionWithArgs(activity, 1212, regionId, lobbyType, roomId, password);
	}
}
