/*
 * Holds the two shared PvP handlers and the routine both use to load the arena and monthly-score
 * item lists from a JSON object into GameState. Each list is replaced only when its array is
 * present and non-empty. An absent or empty array clears that list only when TYPE names it;
 * otherwise the earlier data stays.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvpHandlers {
	/**
	 * The handler classes are package-private, so these shared instances are how code outside the
	 * package reaches them.
	 */
	public static final CommandHandler pvpSyncHandler = new PvpSyncCommand();
	public static final CommandHandler pvpRequestHandler = new PvpTypeCommand();

	static void applyPvpData(JSONObject request, JSONObject context)
			throws JSONException {
		// Parse request type
		String type = request.optString("TYPE");

		// Parse PvP data
		JSONArray arraydata = context.optJSONArray("PVP_ARENA");
		// For example, a TYPE of PVP_MONTH_SCORE with no PVP_ARENA array leaves the arena list as
		// it was.
		if ((arraydata == null) || (arraydata.length() <= 0)) {
			if ("PVP_ARENA".equals(type)) {
				// Clear data
				GameState.getInstance().setSlotArrayB(null);
			}
		} else {
			// Add data
			ItemStack[] list = new ItemStack[arraydata.length()];
			for (int i = 0; i < list.length; ++i) {
				JSONObject data = arraydata.getJSONObject(i);
				// ID and CNT are required. A missing key throws JSONException, and this list is
				// then not stored.
				list[i] = new ItemStack(data.getInt("ID"), data.getInt("CNT"));
			}

			// Apply PvP data
			GameState.getInstance().setSlotArrayB(list);
		}
		arraydata = context.optJSONArray("PVP_MONTH_SCORE");
		if ((arraydata == null) || (arraydata.length() <= 0)) {
			if ("PVP_MONTH_SCORE".equals(type)) {
				// Clear data
				GameState.getInstance().setSlotArrayA(null);
			}
		} else {
			// Add data
			ItemStack[] list = new ItemStack[arraydata.length()];
			for (int i = 0; i < list.length; ++i) {
				JSONObject data = arraydata.getJSONObject(i);
				list[i] = new ItemStack(data.getInt("ID"), data.getInt("CNT"));
			}

			// Apply PvP data
			GameState.getInstance().setSlotArrayA(list);
		}
	}
}
