/*
 * Parses the server's friend list into Notice objects and stores them as the GameState event list,
 * while the request is sent unchanged. Each entry maps USER_NAME, LEVEL, IS_ONLINE and an optional
 * PIC_ID inline, the same way UserCardHandlers.fillUserFields does.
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

class FriendListHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        // A missing or null FRIEND_LIST skips the update, so the previous event list stays in
        // GameState. The refresh and search handlers instead store an empty list.
        if (!data.isNull("FRIEND_LIST")) {
            ArrayList<Notice> favors = new ArrayList<Notice>();
            JSONArray all = data.getJSONArray("FRIEND_LIST");
            for (int i = 0; i < all.length(); ++i) {
                JSONObject each = ( JSONObject ) all.get(i);
                Notice item = new Notice();
                item.setText(each.getString("USER_NAME"));
                item.setCount(each.getInt("LEVEL"));
                item.setVisible(each.getBoolean("IS_ONLINE"));
                // When PIC_ID is absent or null, setPriority is not called and the Notice keeps
                // whatever priority it starts with.
                if (!each.isNull("PIC_ID")) {
                    item.setPriority(each.getInt("PIC_ID"));
                }
                favors.add(item);
            }
            GameState.getInstance().setEventList(favors);
        }
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }
}
