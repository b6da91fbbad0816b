/*
 * Runs DragonBaseActivity callbacks on the main looper, whatever thread posted the message, and
 * routes each by msg.what. Native notices are parsed from JSON here; a bad payload is logged and
 * dropped. Action results go to the success or failure callback by the response's success flag.
 */
package com.melrolio.dragon.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs every notification of a DragonBaseActivity on the UI thread: server pushes, engine
 * notices, notify messages, ticks and action results.
 */
class ActivityMessageHandler extends Handler {
	private static final String TAG = "ActivityMessageHandler.java";
	final DragonBaseActivity activity;

	ActivityMessageHandler(DragonBaseActivity type) {
		// Bound to the main looper, so handleMessage always runs on the UI thread.
		super(Looper.getMainLooper());
		activity = type;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DragonBaseActivity.ON_NOTIFY_COMMON_NOTIFY:
			activity.onNetNotify((String) msg.obj);
			break;

		case DragonBaseActivity.ON_NOTIFY_NATIVE_NOTIFY:
			// The engine sends {"NATIVE_COMMAND":code,"NATIVE_DATA":{...}}, the mirror of
			// DragonNotify's JAVA_COMMAND/JAVA_DATA.
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				// getInt throws when NATIVE_COMMAND is missing, so that case is logged; a missing
				// NATIVE_DATA only gives null.
				activity.onNativeNotifyInUIThread(json.getInt("NATIVE_COMMAND"),
						json.optJSONObject("NATIVE_DATA"));
			} catch (JSONException e) {
				Logger.error(TAG, "Can not parse the native notify: " + msg.obj, e);
			}
			break;

		case DragonBaseActivity.ON_NOTIFY_SHOWDIALOG:
			activity.showNotifyMessage(msg.obj);
			break;

		case DragonBaseActivity.ON_NOTIFY_TICK:
			// The tick payload is unboxed from a Long, so msg.obj must not be null.
			activity.onTick(((Long) msg.obj).longValue());
			break;

		case DragonBaseActivity.ON_NOTIFY_AFTER_EXECUTION: {
			ActionResponse r = (ActionResponse) msg.obj;
			if (r.success) {
				activity.onReceiveInUIThread(r.action, r.message, r.body, r);
			} else {
				activity.onFailedInUIThread(r.action, r.message, r.body, r);
			}
			break;
		}

		default:
			super.handleMessage(msg);
		}
	}
}
