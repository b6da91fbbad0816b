/*
 * Builds a new Player from the player-info reply, replaces the one in GameState and records the
 * clock offset. The request goes out unchanged.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerInfoHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        // Every field is read with a strict getter, so any missing key throws JSONException before
        // setPlayerInfo runs, and the previous Player stays in place.
        Player player = new Player();
        player.setToken(data.getString("EMAIL"));
        player.setAutoFight(data.getBoolean("IS_CHANGE_USER_INFO"));
        player.setName(data.getString("USER_NAME"));
        player.setGold(data.getInt("FREE_MONEY"));
        player.setCrystals(data.getInt("CASH_MONEY"));
        player.setExp(data.getInt("EXP"));
        player.setLevel(data.getInt("LEVEL"));
        player.setNickname(data.getString("USING_PET_NAME"));
        player.setSubscribed(data.getBoolean("IS_VIP"));
        // VIP_EXPIRE_SECS is passed to startCountdown unscaled, unlike SECS_TO_MIDNIGHT below.
        player.startCountdown(data.getInt("VIP_EXPIRE_SECS"));
        player.setOnline(data.getBoolean("IS_FIRST_TIME_LOGIN"));
        player.setEnergy(data.getInt("NOW_EXPLOIT"));
        player.setHonor(data.getInt("TOTAL_EXPLOIT"));
        player.setFame(data.getInt("SERVER_ID"));
        player.setVip(data.getInt("FORCE_COST"));
        // Converts seconds to milliseconds; for example, 3600 becomes 3,600,000.
        player.setLastLoginTime(data.getLong("SECS_TO_MIDNIGHT") * 1000);
        GameState.getInstance().setPlayerInfo(player);
        // offset between local clock and server clock, in milliseconds
        GameState.getInstance().setLastTick(System.currentTimeMillis() - data.getLong("SERVER_TIME") * 1000);
        return action;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) {
        NetManager.sendToServer(message, listener);
    }

}
