/*
 * Holds the shared parsing for bag, shop and map replies, plus one shared instance of each item
 * and shop handler. Each parser builds fresh model objects from a JSON reply. It then replaces the
 * matching GameState value in a single setter call at the end, so a JSONException partway through
 * leaves the previous value in place. MoneyHandler, UseItemHandler, ShopHandler and the other bag
 * handlers call these parsers from their apply methods.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.Attributes;
import com.melrolio.dragon.model.CurrencyType;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Inventory;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.NodeKind;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.util.Logger;

public class ResponseParsers
{
    /**
     * Each handler is created once, when the class loads, and the same instance serves every
     * request of its kind.
     */
    public static final CommandHandler packageHandler = new PackageCellHandler();
    public static final CommandHandler useItemHandler = new UseItemHandler();
    public static final CommandHandler buyCellHandler = new BuyCellHandler();
    public static final CommandHandler expandPackageHandler = new ExpandPackageHandler();
    public static final CommandHandler moneyHandler = new MoneyHandler();
    public static final CommandHandler shopPackageHandler = new ShopPackageHandler();
    public static final CommandHandler shopVersionHandler = new ShopVersionHandler();
    public static final CommandHandler buyItemHandler = new BuyItemHandler();
    public static final CommandHandler shopHandler = new ShopHandler();

    /**
     * 解析包裹信息
     */
    public static final void parsePackageInfo(JSONObject json) throws JSONException
    {
        Inventory bag = new Inventory();
        JSONObject packageInfo = json.getJSONObject("PACKAGE_INFO");
        bag.setMaxSlots(packageInfo.getInt("PACKAGE_CELL_COUNT"));
        bag.setUsedSlots(packageInfo.getInt("PACKAGE_USING_CELL_COUNT"));
        ArrayList<ItemStack> items = new ArrayList<ItemStack>();
        GameState.ensureLoaded();
        // PACKAGE_USING_CELL_LIST is read only when the used-cell count is positive. With a count
        // of 0 the bag gets an empty item list, even if the array is present.
        if (bag.getUsedSlots() > 0) {
            JSONArray cellList = packageInfo.getJSONArray("PACKAGE_USING_CELL_LIST");
            for (int i = 0; i < cellList.length(); i++) {
                JSONObject slotJson = (JSONObject) cellList.get(i);
                ItemStack slot = new ItemStack();
                // Fields go to the ItemStack setters as named: CELL_INDEX as quantity, the item ID
                // as itemId, COUNT as position and the EXPIRE_TIME string as name.
                slot.setQuantity(slotJson.getInt("CELL_INDEX"));
                JSONObject itemInfo = slotJson.getJSONObject("ITEM_INFO");
                slot.setItemId(itemInfo.getInt("ID"));
                slot.setPosition(itemInfo.getInt("COUNT"));
                slot.setName(itemInfo.getString("EXPIRE_TIME"));
                items.add(slot);
            }
        }
        bag.setItems(items);
        GameState.getInstance().setBag(bag);
    }

    /**
     * 解析商店物品
     */
    public static final void parseShopItems(JSONObject json) throws JSONException
    {
        // A null reply does nothing and leaves the current list untouched.
        if (json != null) {
            ArrayList<PlayerState> stores = new ArrayList<PlayerState>();
            GameState.ensureLoaded();
            JSONArray itemList = json.getJSONArray("SHOP_ITEM_LIST");
            for (int i = 0; i < itemList.length(); i++) {
                JSONObject itemJson = (JSONObject) itemList.get(i);
                int id = itemJson.getInt("ID");
                PlayerState store = new PlayerState();
                store.setEntryKey(id);
                // A SALE value of 1 enables the entry, and any other value disables it.
                store.setEnabled(itemJson.getInt("SALE") == 1 ? true : false);
                store.setFreeCoins(itemJson.getInt("FBP"));
                store.setCapacityA(itemJson.getInt("FBPD"));
                store.setCashCoins(itemJson.getInt("CBP"));
                store.setCapacityB(itemJson.getInt("CBPD"));
                store.setPower(itemJson.getInt("EBP"));
                store.setCapacityC(itemJson.getInt("EBPD"));
                // ST is an ordinal into CurrencyType, and each TAG value is an ordinal into
                // NodeKind. Values outside either enum throw ArrayIndexOutOfBoundsException.
                store.setCoinType(CurrencyType.values()[itemJson.getInt("ST")]);
                store.setRank(itemJson.getInt("SP"));
                JSONArray jArray = itemJson.getJSONArray("TAG");
                for (int j = 0; j < jArray.length(); j++) {
                    int position = jArray.getInt(j);
                    store.getItems().add(NodeKind.values()[position]);
                }
                stores.add(store);
                Logger.debug("InOutFunctions_Item.java", itemJson.toString(), new Object[0]);
            }
            GameState.getInstance().setRankingList(stores);
        }
    }

    /**
     * 解析地图标识
     */
    public static final void parseMapFlags(JSONObject json) throws JSONException
    {
        // The outer map is keyed by map ID in first-seen order. The inner maps are keyed by
        // fragment ID.
        LinkedHashMap<Integer, Map<Integer, Attributes>> maps = new LinkedHashMap<Integer, Map<Integer, Attributes>>();
        Map<Integer, Map<Integer, Attributes>> origin = GameState.getMapFragments();
        JSONArray mapList = json.getJSONArray("MAP_LIST");
        for (int i = 0; i < mapList.length(); i++) {
            JSONObject mapJson = (JSONObject) mapList.get(i);
            int id = mapJson.getInt("ID");
            Map<Integer, Attributes> attrs = null;
            // When a map ID appears twice in MAP_LIST, its fragments merge into the same inner map
            // instead of replacing it, e.g. ID 3 with [1,2] and then [2,5] yields fragments 1, 2
            // and 5.
            if (maps.containsKey(id)) {
                attrs = maps.get(id);
            } else {
                attrs = new LinkedHashMap<Integer, Attributes>();
                maps.put(id, attrs);
            }
            JSONArray options = mapJson.getJSONArray("FLAGMENT_LIST");
            for (int j = 0; j < options.length(); j++) {
                // Each fragment entry must be a JSON integer for the cast to succeed. Its
                // Attributes come from the template map returned by GameState.getMapFragments,
                // looked up by map ID and then by fragment ID.
                Integer part = (Integer) options.get(j);
                attrs.put(part, origin.get(id).get(part));
            }
        }
        GameState.getInstance().setGuildMap(maps);
    }
}
