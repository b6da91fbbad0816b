/*
 * Uses a bag item and applies the reply. The use type may set the player's subscribed flag, and
 * the bag is rebuilt from PACKAGE_INFO for every use type.
 */
package com.melrolio.dragon.net.handler;

import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class UseItemHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        int modelType = origin.getInt("USE_ITEM_TYPE");
        // A USE_ITEM_TYPE of 0 requires both drop keys, since getInt throws JSONException if
        // either is missing. A type of 2 sets the subscription flag, and any other value changes
        // nothing before the bag refresh.
        if (modelType == 0) {
            // the drop fields are read but not used
            origin.getInt("DROP_ITEM_ID");
            origin.getInt("DROP_ITEM_COUNT");
        } else if (modelType == 2) {
            GameState.getInstance().getPlayerInfo().setSubscribed(true);
        }
        ResponseParsers.parsePackageInfo(origin);
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
        throws JSONException
    {
        // params are read as item ID, count, cell index, which is a different order from
        // BuyCellHandler's cell index, item ID, count.
        send.put("ITEM_ID", params[0]);
        send.put("COUNT", params[1]);
        send.put("CELL_INDEX", params[2]);
        NetManager.sendToServer(send, listener);
    }
}
