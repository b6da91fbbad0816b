/*
 * Builds the daily-login reward state from a server reply and installs it in GameState. apply
 * reads LOGIN_EVERYDAY_INFO: the streak day count, a step state stored as an enum index, and an
 * AWARD_INFO list of rewards keyed by the streak length each one needs. buildRequest sends the
 * payload unchanged.
 */
package com.melrolio.dragon.net.handler;

import java.util.LinkedHashMap;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.LoginEverydayInfo;
import com.melrolio.dragon.model.TaskStatus2;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginEverydayHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        JSONObject object = data.getJSONObject("LOGIN_EVERYDAY_INFO");
        // A fresh object replaces any earlier one, so the previous state, including its rewards,
        // is dropped rather than merged.
        final LoginEverydayInfo state = new LoginEverydayInfo();
        state.setCount(object.getInt("CONTINUOUS_LOGIN_DAYS"));

        // STEP_STATE is used as an ordinal into TaskStatus2; a value outside 0 to
        // values().length-1 throws ArrayIndexOutOfBoundsException.
        state.setStatus(TaskStatus2.values()[object.getInt("STEP_STATE")]);

        JSONArray array = object.getJSONArray("AWARD_INFO");
        // LinkedHashMap keeps the rewards in server order. For example, entries needing 3 and then
        // 7 days iterate as 3, 7. If two entries share a day count, the later item replaces the
        // earlier one, and the key keeps its first position.
        LinkedHashMap<Integer, ItemStack> rewards = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject reward = (JSONObject) array.get(i);
            int count = reward.getInt("NEED_CONTINUOUS_LOGIN_DAYS");

            ItemStack item = new ItemStack();
            item.setItemId(reward.getInt("ITEM_ID"));
            // The reward's ITEM_COUNT is stored through setPosition on the ItemStack.
            item.setPosition(reward.getInt("ITEM_COUNT"));
            rewards.put(count, item);
        }
        state.setRewards(rewards);

        GameState.getInstance().setNotifier(state);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
