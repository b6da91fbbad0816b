/*
 * Turns a battle-result reply into updates of the shared GameState, and builds the battle-result
 * request. apply first reads the pending battle result from GameState, since its map id gives the
 * scene whose records are refreshed. It then stores money, the returned pet and the drop lists,
 * and fills the battle result with its star, unlock, experience and drop values. buildRequest
 * packs eighteen positional parameters plus a revive check value under BATTLE_RESULT and sends the
 * request.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

class BattleResultCommandHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        // The same CharacterStats object is read for its map id and score and then filled in
        // place, so the caller must have stored it in GameState before this reply arrives.
        CharacterStats stats = GameState.getInstance().getBattleResult();

        // The scene id is the single character at index 3 of the map id: a map id whose fourth
        // character is '2' gives scene 2. A shorter id or a non-digit there throws, and scenes
        // above 9 cannot be expressed.
        int sceneId = Integer.parseInt(stats.getMapId().substring(3, 4));
        SceneProgressHandler.applySceneRecords(json, sceneId);

        GameState.getInstance().getPlayerInfo().setFreeMoney(json.getInt("FREE_MONEY"));
        GameState.getInstance().getPlayerInfo().setCashMoney(json.getInt("CASH_MONEY"));

        JSONObject pet = json.getJSONObject("PET_INFO");
        DragonEntity dragon = new DragonEntity();
        // A new DragonEntity is filled from PET_INFO and stored by name, so it replaces any entry
        // with the same name.
        PetJsonParser.parsePet(dragon, pet);
        GameState.getInstance().getDragonsByName().put(dragon.getName(), dragon);

        JSONArray drop = json.getJSONArray("NPC_DROP_ITEM_LIST");
        for (int i = 0; i < drop.length(); i++) {
            JSONObject d = (JSONObject) drop.get(i);
            ItemStack item = ItemStack.create(d.getInt("ITEM_ID"), d.getInt("COUNT"));
            // An item whose id is a key of titleResIds goes to setWeapon, and each such drop
            // overwrites the previous one, so only the last is kept; every other drop is appended
            // to the skills list.
            if (ItemDefinition.titleResIds.containsKey(item.getItemId())) {
                stats.setWeapon(item);
            } else {
                stats.getSkills().add(item);
            }
        }

        drop = json.getJSONArray("ROULETTE_DROP_ITEM_LIST");
        for (int i = 0; i < drop.length(); i++) {
            JSONObject d = (JSONObject) drop.get(i);
            ItemStack item = new ItemStack();
            item.setItemId(d.getInt("ITEM_ID"));
            // The roulette COUNT is kept through setPosition, and the debug line reads it back
            // through getPosition.
            item.setPosition(d.getInt("COUNT"));
            Logger.debug("InOutFunctions_Battle.java", StringFormatter.format("item id:%d,item count:%d",
                    item.getItemId(), item.getPosition()));
            stats.getBuffs().add(item);
        }

        stats.setCombo(json.getInt("ROULETTE_COST"));
        // The flag is reset first so that a value left from an earlier battle cannot carry over
        // when the checks below do not set it.
        stats.setUnlocked(false);
        stats.setStarCount(json.getInt("STAR"));
        // Unlocking needs exactly three stars and a stage named like the map id whose clear count
        // is below this score. With a score of 1200 and a clear count of 1000 it is set; an equal
        // count, or no matching stage, leaves it false.
        if (stats.getStarCount() == 3) {
            String skillName = stats.getMapId();
            ArrayList<PveStage> skills = GameState.getSkillList(sceneId);
            for (PveStage s : skills) {
                if (s.getName().equals(skillName)) {
                    if (stats.getScore() > s.getClearCount()) {
                        stats.setUnlocked(true);
                    }
                    break;
                }
            }
        }
        stats.setPlayerExp(json.getInt("PLAYER_EXP"));
        stats.setPetExp(json.getInt("PET_EXP"));
        stats.setAccessory(ItemStack.create(json.getInt("DROP_ID"), json.getInt("DROP_CNT")));

        // PLAYER_EXP is written both to this battle result and to the player info.
        GameState.getInstance().getPlayerInfo().setPlayerExp(json.getInt("PLAYER_EXP"));
        return response;
    }

    @Override
    public void buildRequest(JSONObject json, ResponseListener listener, String... params) throws JSONException {
        // params must hold at least 18 strings in this fixed order, or indexing throws
        // ArrayIndexOutOfBoundsException.
        JSONObject result = new JSONObject();

        result.put("USING_PET_NAME", params[0]);
        result.put("EVALUATION", params[1]);
        result.put("ROUND_COUNT", params[2]);
        result.put("STAND_ROUND_COUNT", params[3]);
        result.put("NOW_HP", params[4]);
        result.put("MAX_HP", params[5]);
        result.put("ROUNT_POINT", params[6]);
        result.put("HP_POINT", params[7]);
        result.put("OBJECT_POINT", params[8]);
        result.put("STAR_POINT", params[9]);
        result.put("TECH_POINT", params[10]);
        result.put("FINAL_SCORE", params[11]);
        result.put("PET_EXP", params[12]);
        result.put("EXP", params[13]);
        result.put("FREE_MONEY", params[14]);
        result.put("SCENE_ID", params[15]);
        result.put("DAMAGE_SUM", params[16]);
        result.put("DAMAGE_MAX", params[17]);
        // CHECK carries the revive key held by the revive card in GameState, not a caller
        // parameter.
        result.put("CHECK", GameState.getInstance().getReviveCard().getReviveKey());

        // The fields are nested under BATTLE_RESULT inside the caller's request object before it
        // is sent.
        json.put("BATTLE_RESULT", result);
        NetManager.sendToServer(json, listener);
    }
}
