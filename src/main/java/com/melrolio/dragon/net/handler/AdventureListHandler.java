/*
 * Turns the server's ADVENTURE_LIST into ExtendedStats records built from activity prototypes,
 * flags the dragons that are out, attaches award items, and passes the result to GameState through
 * setFriendMap. All three shared handler instances send their replies through loadAdventures, so
 * any change to the parsing applies to plain, pet and map adventure replies alike.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.BaseStats;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.ExtendedStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.util.Logger;

public class AdventureListHandler {
  public final static CommandHandler plainAdventureHandler = new AdventureUpdateHandler();

  public final static CommandHandler petAdventureHandler = new PetAdventureHandler();
  public final static CommandHandler mapAdventureHandler = new MapAdventureHandler();

  /**
   * Builds a fresh LinkedHashMap on each call, so entries keep the server's order; an id repeated
   * in the list keeps its first position but takes the later record. A missing key makes the
   * org.json getters throw JSONException before setFriendMap runs, though dragons flagged earlier
   * in the loop stay flagged.
   */
  static void loadAdventures(JSONObject response) throws JSONException {
    LinkedHashMap<Integer, ExtendedStats> parsedAdvs = new LinkedHashMap<Integer, ExtendedStats>();
    JSONArray adventures = response.getJSONArray("ADVENTURE_LIST");
    LinkedHashMap<Integer, BaseStats> prototypes = GameState.getActivityMap();
    HashMap<Integer, ItemDefinition> itemMap = GameState.getItemMap();
    for (int i = 0; i < adventures.length(); i++) {
      JSONObject object = ((JSONObject) adventures.get(i));
      int mapIndex = object.getInt("MAP_INDEX");
      BaseStats base = prototypes.get(mapIndex);
      ExtendedStats loaded = new ExtendedStats(base);
      loaded.setLevelRequire(object.getInt("LEVEL_REQUIRE"));
      loaded.setTimeRequire(object.getInt("TIME_REQUIRE"));
      String dragonName = object.getString("ADVENTURE_DRAGON");
      loaded.setDragonName(dragonName);
      DragonEntity entity = (DragonEntity) GameState.getInstance()
          .getDragonsByName().get(dragonName);
      // Dragons missing from the dragon map are skipped. Flags are only set to true here and
      // never cleared.
      if (entity != null) {
        entity.setOnAdventure(true);
      }
      // Read as long and scaled by 1000, so 90 becomes 90000 without int overflow.
      loaded.setAdventureTime(object.getLong("CUR_ADVENTURE_TIME") * 1000);
      loaded.setStopMoney(object.getInt("STOP_MONEY"));
      ArrayList<ItemDefinition> buffs = loaded.getBuffs();
      JSONArray awards = object.getJSONArray("AWARD_LIST");
      for (int j = 0; j < awards.length(); j++) {
        int id = ((JSONObject) awards.get(j)).getInt("ID");
        ItemDefinition ptr = itemMap.get(id);
        // Award ids absent from the item map are dropped without notice, so buffs can end up
        // shorter than AWARD_LIST.
        if (ptr != null) {
          buffs.add(ptr);
        }
      }
      Logger.log("InOutFunctions_Adventure.java",
          "adventure id:%1$d,level require:%2$d", loaded.getId(), loaded.getLevelRequire());
      parsedAdvs.put(loaded.getId(), loaded);
    }
    GameState.getInstance().setFriendMap(parsedAdvs);
  }
}
