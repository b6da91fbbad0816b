/*
 * Parses the in-app purchase list from a CONFIG array into LocalizedStrings entries and replaces
 * GameState's coin list with them. The class also holds the shared in-app item and purchase
 * handlers.
 */
package com.melrolio.dragon.net.handler;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.LocalizedStrings;

public class InAppItemConfig {

    public static final CommandHandler inAppItemCommand = new InAppItemCommandHandler();

    public static final CommandHandler purchaseCommand = new PurchaseCommandHandler();

    public static final void parseInAppItems(JSONObject object) throws JSONException {
        ArrayList<LocalizedStrings> coins = new ArrayList<LocalizedStrings>();

        // The whole reply is written to the log before parsing.
        Log.i("Json", object.toString());
        JSONArray buyCoinList = object.getJSONArray("CONFIG");
        for (int i = 0; i < buyCoinList.length(); i++) {
            LocalizedStrings item = new LocalizedStrings();
            JSONObject coin = (JSONObject) buyCoinList.get(i);
            item.setText(coin.getString("SKU"));
            item.setHint(coin.getString("NAME"));
            item.setTextGlobal(coin.getString("DESC"));
            // The local description falls back to DESC when DESC_CN is absent.
            item.setTextLocal(coin.optString("DESC_CN", coin.getString("DESC")));
            item.setTip(coin.getString("COST"));
            item.setWidth(coin.getInt("COIN"));
            // A missing BONUS gives 0 and a missing TIP gives an empty string, while SKU, NAME,
            // DESC, COST and COIN are required.
            item.setHeight(coin.optInt("BONUS"));
            item.setLabel(coin.optString("TIP"));

            coins.add(item);
        }
        // The list is swapped in only after every entry has parsed, so a throw partway leaves the
        // previous list in place.
        GameState.getInstance().setBuyCoinList(coins);
    }
}
