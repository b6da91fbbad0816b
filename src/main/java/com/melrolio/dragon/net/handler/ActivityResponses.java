/*
 * Turns the server's activity list into a map of timed rewards and installs it as the game state's
 * achievement map. buildRequest only forwards the prepared request.
 */
package com.melrolio.dragon.net.handler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Reward;
import com.melrolio.dragon.model.RewardType;
import com.melrolio.dragon.model.TimedReward;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

class ActivityResponses implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        Map<RewardType, Reward> baseset = GameState.getRewardTemplates();
        LinkedHashMap<RewardType, TimedReward> actions = new LinkedHashMap<RewardType, TimedReward>();
        JSONArray actionList = origin.getJSONArray("ACTIVITY_LIST");
        for (int i = 0; i < actionList.length(); i++) {
            JSONObject actionJson = (JSONObject) actionList.get(i);
            int style = actionJson.getInt("ID");
            // Each activity ID is used as an index into RewardType.values(), so an ID outside the
            // enum's range throws ArrayIndexOutOfBoundsException. An in-range type with no
            // template is logged and skipped.
            Reward sample = baseset.get(RewardType.values()[style]);
            if (sample == null) {
                Logger.info("InOutFunctions_Activity.java", "ignore activity index:%1$d" , style);
                continue;
            }
            TimedReward activity = new TimedReward(sample);
            activity.setName(actionJson.getString("URL"));
            // CD arrives in seconds and is stored in milliseconds, e.g. a CD of 30 becomes a timer
            // of 30000.
            activity.setTimer(actionJson.getLong("CD") * 1000);
            // Entries are keyed by the reward's own type. A repeated type replaces the earlier
            // entry but keeps that entry's first position in the LinkedHashMap.
            actions.put(activity.getType(), activity);
        }
        // The NONE entry is added after the loop, so it sits last unless the list already produced
        // a NONE entry.
        TimedReward ignore = new TimedReward(GameState.getRewardTemplates().get(RewardType.NONE));
        actions.put(ignore.getType(), ignore);
        GameState.getInstance().setAchievementMap(actions);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params) {
        NetManager.sendToServer(send, listener);
    }
}
