package org.cocos2dx.lib;

import android.util.Log;

import com.melrolio.common.NativeNotifyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native game engine (cocos2d-x and the game's C++ code in libgame.so).
 * stubs/native/game.c hands it every notice that Java posts to the engine. It asks for the start
 * data when the game view first resumes (3000) and reports loading done (3005) when the start
 * data arrives. It does not play the battle: whoever plays the engine's part (the start script, a
 * test) sends the battle's events with notifyJava / sendNetPacket and ends the game with endGame.
 * Call these on the UI thread.
 */
public final class EngineStandIn {
	private static final String TAG = "EngineStandIn";
	private static final Map<Integer, String> lastJavaData = new HashMap<Integer, String>();

	private EngineStandIn() {
	}

	/** Called from stubs/native/game.c for NativeNotifyManager.postNativeNotify(code, params). */
	static void onJavaToNativeNotify(int code, String params) {
		Log.i(TAG, "from Java " + code + ": " + params);
		try {
			JSONObject json = new JSONObject(params);
			int command = json.getInt("JAVA_COMMAND");
			JSONObject data = json.optJSONObject("JAVA_DATA");
			synchronized (lastJavaData) {
				lastJavaData.put(command, data == null ? null : data.toString());
			}
			if (command == 3000) {
				notifyJava(3005, null);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Can not parse the Java notice", e);
		}
	}

	/** The JAVA_DATA of the last notice of this command that Java sent (null if none). */
	public static String lastJavaData(int command) {
		synchronized (lastJavaData) {
			return lastJavaData.get(command);
		}
	}

	/**
	 * Sends an engine notice to Java: 3000 ask for start data, 3001/4001 menu, 3003 opponent
	 * left, 3004 died, 3005 loading done, 3006 chat, 3007 local final score.
	 */
	public static void notifyJava(int command, JSONObject data) {
		JSONObject json = new JSONObject();
		try {
			json.put("NATIVE_COMMAND", command);
			json.put("NATIVE_DATA", data == null ? new JSONObject() : data);
		} catch (JSONException e) {
			Log.e(TAG, "Can not build the notice", e);
		}
		NativeNotifyManager.onNativeToJavaNotify(1001, json.toString());
	}

	/** Sends a net packet (3002), e.g. 1601..1619, or 1606 with the battle result. */
	public static void sendNetPacket(int netCommand, JSONObject netData) {
		JSONObject data = new JSONObject();
		try {
			data.put("NET_COMMAND", netCommand);
			data.put("NET_DATA", netData == null ? new JSONObject() : netData);
		} catch (JSONException e) {
			Log.e(TAG, "Can not build the net packet", e);
		}
		notifyJava(3002, data);
	}

	/** Ends the game as the engine does: calls onEndGame() of the current game activity. */
	public static void endGame() {
		if (Cocos2dxActivity.current != null) {
			Cocos2dxActivity.current.onEndGame();
		}
	}
}
