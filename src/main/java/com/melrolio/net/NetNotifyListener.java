/*
 * Single-method callback that receives the name of a notified packet.
 */
package com.melrolio.net;

public interface NetNotifyListener {
	void onNetNotify(String packetName);
}
