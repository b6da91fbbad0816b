/*
 * Receives push events through the GCM base service and turns messages into one status-bar
 * notification. The "payload" extra of a message becomes the notification text, and a
 * deleted-messages event shows a formatted count. Registration, unregistration and errors are only
 * logged, with recoverable errors left to the base class. Tapping the notification opens
 * DragonLogoActivity.
 */
package com.melrolio.dragon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.melrolio.util.Logger;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Logger.info("GCMIntentService", "Received message");

		// A null intent produces no notification.
		if (intent == null) {
			return;
		}
		String msg = intent.getStringExtra("payload");

		showNotification(context, msg);
	}

	@Override
	public void onError(Context context, String errorId) {
		Logger.info("GCMIntentService", "Received error: " + errorId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Logger.info("GCMIntentService", "Received deleted messages notification");
		// The number of deleted messages is the format argument of gcm_deleted.
		showNotification(context, getString(R.string.gcm_deleted, new Object[] { total }));
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Logger.info("GCMIntentService", "Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Logger.info("GCMIntentService", "Device unregistered");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Logger.info("GCMIntentService", "Received recoverable error: " + errorId);
		// The base class decides whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	private static void showNotification(Context context, String message) {
		int icon = R.drawable.ic_stat_gcm;
		long when = System.currentTimeMillis();
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, DragonLogoActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing DragonLogoActivity instead of stacking a
		// new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(context, title, message, intent);
		// The notification is removed when tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// A fixed id means each new notification replaces the one before it.
		int notificationId = 0;
		notifyMgr.notify(notificationId, notification);

	}

}
