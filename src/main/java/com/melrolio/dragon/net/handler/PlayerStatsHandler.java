/*
 * Applies a stats update. Level, experience, countdown and energy are written onto the Player that
 * GameState already holds. The combat values go into a new CombatStats that replaces the stored
 * one.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.CombatStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerStatsHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        CombatStats inventory = new CombatStats();
        // Player fields not listed here keep their values, because the object is changed in place.
        // A key missing partway throws JSONException after the earlier setters have already run.
        Player player = GameState.getInstance().getPlayerInfo();
        player.setLevel(data.getInt("LV"));
        player.setExp(data.getInt("EXP"));
        // VCD is read as a double and truncated toward zero; for example, 59.9 becomes 59.
        player.startCountdown(( int ) data.getDouble("VCD"));
        player.setEnergy(data.getInt("NE"));
        inventory.setHp(data.getInt("PWP"));
        inventory.setMp(data.getInt("PS"));
        inventory.setAtk(data.getInt("PR"));
        // Only an APF of exactly 1 sets alive; 0, 2 or any other value gives false.
        inventory.setAlive(data.getInt("APF") == 1);
        inventory.setDef(data.getInt("APS"));
        inventory.setCrit(data.getInt("APR"));
        inventory.setDodge(data.getInt("LAPR"));
        inventory.setSpeed(data.getInt("TS"));
        inventory.setAccuracy(data.getInt("TR"));
        inventory.setBlock(data.getInt("LTR"));
        GameState.getInstance().setInventory(inventory);
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }

}
