/*
 * Parses the stranger list with UserCardHandlers.fillUserFields and stores it in GameState as the
 * random-friends list. The request is sent unchanged.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StrangerListHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        // Both branches store a new list, so a missing or null STRANGER_LIST clears the previous
        // strangers instead of leaving them.
        if (!data.isNull("STRANGER_LIST")) {
            ArrayList<Notice> missions = new ArrayList<Notice>();
            JSONArray all = data.getJSONArray("STRANGER_LIST");
            for (int i = 0; i < all.length(); ++i) {
                // The cast throws ClassCastException if an element is not a JSON object. One bad
                // entry aborts the whole update, because setRandomFriends is reached only after
                // the loop.
                JSONObject each = ( JSONObject ) all.get(i);
                Notice item = new Notice();
                UserCardHandlers.fillUserFields(item, each);
                missions.add(item);
            }
            GameState.getInstance().setRandomFriends(missions);
        } else {
            ArrayList<Notice> missions = new ArrayList<Notice>();
            GameState.getInstance().setRandomFriends(missions);
        }
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }
}
