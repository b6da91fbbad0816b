/*
 * Sends a search request for one user name and stores the matching users as the GameState event
 * list. UserCardHandlers.fillUserFields fills each entry.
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

class FriendSearchHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        ArrayList<Notice> favors = new ArrayList<Notice>();
        if (!data.isNull("FRIEND_LIST")) {
            JSONArray all = data.getJSONArray("FRIEND_LIST");
            for (int i = 0; i < all.length(); ++i) {
                JSONObject each = ( JSONObject ) all.get(i);
                Notice item = new Notice();
                UserCardHandlers.fillUserFields(item, each);
                favors.add(item);
            }
        }
        // The list is stored even when FRIEND_LIST is missing or null, so an empty result clears
        // the earlier entries.
        GameState.getInstance().setEventList(favors);
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) throws JSONException {
        // The user name comes from args[0]; an empty args array throws
        // ArrayIndexOutOfBoundsException and nothing is sent.
        message.put("USER_NAME", args[0]);
        NetManager.sendToServer(message, listener);
    }
}
