/*
 * Reads the list of bag-expansion tiers from the reply and stores them as a map through
 * GameState.setDataMap. The request side just forwards what the caller prepared.
 */
package com.melrolio.dragon.net.handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.CurrencyType;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.InventorySlot;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class ExpandPackageHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        JSONArray jArray = origin.getJSONArray("EXPAND_PACKAGE_INFO_LIST");
        Map<Integer, InventorySlot> packSlots = new HashMap<Integer, InventorySlot>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject dataJson = jArray.getJSONObject(i);
            InventorySlot data = new InventorySlot();
            // Fields land in the InventorySlot setters as named: the current cell count as
            // quantity, the open count as level, MONEY_TYPE as a CurrencyType ordinal and COST as
            // durability.
            data.setQuantity(dataJson.getInt("NOW_PACKAGE_CELL_COUNT"));
            data.setLevel(dataJson.getInt("OPEN_PACKAGE_CELL_COUNT"));
            data.setItem(CurrencyType.values()[dataJson.getInt("MONEY_TYPE")]);
            data.setDurability(dataJson.getInt("COST"));
            // Entries are keyed by the current cell count, so two entries with the same count
            // leave only the later one.
            packSlots.put(data.getQuantity(), data);
        }
        GameState.setDataMap(packSlots);
        // Returns null rather than the incoming action, so callers get no ActionResponse back from
        // this handler.
        return null;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params)
    {
        NetManager.sendToServer(send, listener);
    }
}
