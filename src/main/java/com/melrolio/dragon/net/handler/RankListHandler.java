/*
 * Requests one ranking by type and, on reply, stores the parsed entries into the GameState slot
 * for that type. Only types 0 to 7 are accepted. For a valid type, the handler records the
 * player's own rank and value in the daily BadgeCounter under the same type index, builds one
 * LabeledCount per RANK_INFO_LIST entry, and then routes the list by type. Type 3 alone is
 * reshaped into NamedValue items and ends the method early.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.BadgeCounter;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.LabeledCount;
import com.melrolio.dragon.model.NamedValue;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;
import com.melrolio.util.Logger;

class RankListHandler implements CommandHandler {
    RankListHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args)
            throws JSONException {
        // The type is sent as given, and apply reads it back from the reply, not from the
        // attachment.
        request.put("RANK_TYPE", args[0]);
        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        BadgeCounter badge = GameState.getInstance().getDailyState();

        int type = responseData.getInt("RANK_TYPE");

        Logger.debug("InOutFunctions_Game.java", (new StringBuilder()).append("on parse rank list with type:").append(type).toString(), new Object[0]);
        // An out-of-range type is only logged: nothing in GameState changes and the response is
        // still returned.
        if ((type < 0) || (type >= 8)) {
            Logger.error("InOutFunctions_Game.java", (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append("Rank type:[").append(type).toString()).append("]").toString()).append(" is incorrect.").toString()).toString()).toString());
        } else {
            badge.setFlag(true, type);

            // optInt yields 0 when the key is missing, so an absent own rank is stored as 0.
            badge.setCount(responseData.optInt("MY_RANK"), type);
            badge.setValue(responseData.optInt("MY_RANK_VALUE"), type);

            ArrayList countList = new ArrayList();
            // A null or missing list leaves countList empty, and that empty list still replaces
            // the stored one for this type.
            if (!responseData.isNull("RANK_INFO_LIST")) {
                JSONArray jlist = responseData.getJSONArray("RANK_INFO_LIST");
                for (int i = 0; i < jlist.length(); ++i) {
                    JSONObject obj = (JSONObject) jlist.get(i);
                    LabeledCount cnt = new LabeledCount();
                    cnt.setIndex(obj.getInt("RANK"));
                    cnt.setLabel(obj.getString("USER_NAME"));
                    cnt.setCount(obj.getInt("RANK_VALUE"));
                    countList.add(cnt);
                }
            }

            if (type == 0) {
                GameState.getInstance().setGoldList(countList);
            } else if (type == 1) {
                GameState.getInstance().setGemList(countList);
            } else if (type == 2) {
                GameState.getInstance().setPotionList(countList);
            } else if (type == 3) {
                // Copies each entry field by field: RANK to id, USER_NAME to name and RANK_VALUE
                // to value. For example, RANK 1 with RANK_VALUE 500 gives id 1 and value 500.
                ArrayList queueList = new ArrayList();
                for (LabeledCount cnt : (LabeledCount[]) countList.toArray(new LabeledCount[0])) {
                    NamedValue data = new NamedValue();
                    data.setName(cnt.getLabel());
                    data.setId(cnt.getIndex());
                    data.setValue(cnt.getCount());
                    queueList.add(data);
                }
                GameState.getInstance().setQueueItems(queueList);
                // Returning here skips the type 4 to 7 chain below, which could not match anyway.
                return response;
            }

            if (type == 4) {
                GameState.getInstance().setLevelRankList(countList);
            } else if (type == 5) {
                GameState.getInstance().setPowerRankList(countList);
            } else if (type == 6) {
                GameState.getInstance().setArenaRankList(countList);
            } else if (type == 7) {
                GameState.getInstance().setGuildRankList(countList);
            }
        }

        return response;
    }
}
