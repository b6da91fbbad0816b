/*
 * Sends the HP list from the game state's stats, then turns each BATTLE_RESULT entry into a
 * SceneNode holding rank, name, scores and sorted reward items. Nodes with rank 1 go to the bag
 * list and rank 2 to the chat list. Both lists are always replaced in GameState, so a missing or
 * null BATTLE_RESULT leaves them empty.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.SceneNode;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BattleResultCommand implements CommandHandler {
	@Override
	public void buildRequest(JSONObject request, ResponseListener callback,
			String... params) throws JSONException {
		// Request
		request.put("HP_LIST", GameState.getInstance().getStats().getItems());

		// Send
		NetManager.sendToServer(request, callback);
	}

	@Override
	public ActionResponse apply(ActionResponse response, JSONObject request,
			JSONObject context) throws JSONException {
		// Parse battle result
		ArrayList bag_list = new ArrayList();
		ArrayList chat_list = new ArrayList();

		// isNull is true both for an absent key and for an explicit JSON null.
		if (!request.isNull("BATTLE_RESULT")) {
			JSONArray results = request.getJSONArray("BATTLE_RESULT");
			// Locally tracked damage keyed by name, read below when an entry's DAMAGE_SUM is -1.
			JSONObject damage_list = GameState.getInstance().getStats()
					.getExtra();
			Logger.log("InOutFunctions_PVP.java", "DAMAGE_LIST="
					+ damage_list.toString(), new Object[0]);
			for (int i = 0; i < results.length(); ++i) {
				SceneNode node = new SceneNode();
				JSONObject result = (JSONObject) results.get(i);
				// RANK becomes the node id and also picks the list the node joins.
				int team = result.getInt("RANK");
				node.setId(team);
				node.setName(result.getString("NAME"));
				float rate = (float) result.getDouble("ATTACK_RATE");
				node.setScale(rate);
				node.setWidth(result.getInt("DAMAGE_SUM"));
				// A DAMAGE_SUM of -1 is replaced by the local entry for the node's name, or 0 if
				// that name has none; for example -1 with a local 350 gives width 350.
				if (node.getWidth() == -1) {
					node.setWidth(damage_list.optInt(node.getName(), 0));
				}
				// optInt yields 0 for a missing UID, while the getInt calls throw JSONException.
				node.setDepth(result.optInt("UID"));
				// The int cast truncates toward zero, so an ADD_SCORE of 12.9 becomes 12.
				node.setHeight((int) result.getDouble("ADD_SCORE"));
				node.setPosX(result.getInt("ENEMY_KILL"));
				node.setPosY(result.getInt("PVP_SCORE"));
				// MONTH_SCORE and ADD_MONTH_SCORE are each written into three node fields.
				node.setLayer(result.getInt("MONTH_SCORE"));
				node.setGroup((int) result.getDouble("ADD_MONTH_SCORE"));
				node.setFlags(result.getInt("MONTH_SCORE"));
				node.setFrame((int) result.getDouble("ADD_MONTH_SCORE"));
				node.setOffsetX(result.getInt("MONTH_SCORE"));
				node.setOffsetY((int) result.getDouble("ADD_MONTH_SCORE"));
				node.setColor(result.getInt("EX_PET_EXP"));

				// Reward items
				JSONArray items = result.optJSONArray("ITEM_LIST");
				// Reward items are appended straight into the node's own child list.
				List item_list = node.getChildren();
				if (items != null) {
					for (int k = 0; k < items.length(); ++k) {
						JSONObject item = items.getJSONObject(k);
						item_list.add(ItemStack.create(item.getInt("ID"), item
								.getInt("CNT")));
					}
				}
				// The sort runs even when ITEM_LIST is absent, and it moves the three preferred
				// item ids to the front.
				Collections.sort(item_list, new ItemOrderComparator());

				// Any other rank still builds a node, but that node is discarded.
				if (team == 1) {
					bag_list.add(node);
				} else if (team == 2) {
					chat_list.add(node);
				}
			}
		}

		// Apply battle result
		GameState.getInstance().setBagList(bag_list);
		// Earlier lists are replaced wholesale, and nothing from a previous result is kept.
		GameState.getInstance().setChatList(chat_list);

		return response;
	}
}
