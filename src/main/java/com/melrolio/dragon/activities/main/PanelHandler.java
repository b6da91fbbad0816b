/*
 * Calls the panel's afterAnimation for every message it receives, whatever its what code.
 */
package com.melrolio.dragon.activities.main;

import android.os.Handler;
import android.os.Message;

class PanelHandler extends Handler {
	final LatestChatPanel panel;

	PanelHandler(LatestChatPanel type) {
		panel = type;
	}

	@Override
	public void handleMessage(Message message) {
		panel.afterAnimation();
	}
}
