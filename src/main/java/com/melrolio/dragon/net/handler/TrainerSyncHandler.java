/*
 * Sends the request as passed and, on reply, refreshes the player's counters, the owned dragon map
 * and the list of pet fragments. parsePetList replaces the dragon map only when PET_LIST is
 * present. The fragment list, by contrast, is always rebuilt and stored as the shop items.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;
import com.melrolio.net.NetManager;

class TrainerSyncHandler implements CommandHandler {
    TrainerSyncHandler() {
    }

    @Override
    public void buildRequest(JSONObject request, ResponseListener cb, String... args) {
        NetManager.sendToServer(request, cb);
    }

    @Override
    public ActionResponse apply(ActionResponse response, JSONObject responseData, JSONObject attachment)
            throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        // Each counter is updated only when its key is present and not null; otherwise the old
        // value stays.
        if (!responseData.isNull("TR_CNT")) {
            player.setPrestige(responseData.getInt("TR_CNT"));
        }
        if (!responseData.isNull("TR_USING_CNT")) {
            player.setRank(responseData.getInt("TR_USING_CNT"));
        }

        PetJsonParser.parsePetList(responseData);

        ArrayList pets = new ArrayList();
        // optJSONArray returns null when the key is missing or is not an array. The empty list is
        // then still stored, which clears the previous shop items.
        JSONArray fragmentJsonArray = responseData.optJSONArray("PET_FLAGMENT");
        if (fragmentJsonArray != null) {
            for (int i = 0; i < fragmentJsonArray.length(); ++i) {
                JSONObject json = fragmentJsonArray.getJSONObject(i);
                DragonEntity petInfo = new DragonEntity();
                // Each fragment becomes a locked entity whose current HP holds CNT and whose max
                // HP holds TOTAL.
                petInfo.setLocked(true);
                petInfo.setRank(json.getInt("ID"));
                petInfo.setTypeIcon(petInfo.getRank());
                petInfo.setName(json.getString("NAME"));
                petInfo.setTitle(GameTextManager.getText(DragonApp.requireInstance(), petInfo.getName()));
                petInfo.setCurrentHp(json.getInt("CNT"));
                petInfo.setMaxHp(json.getInt("TOTAL"));
                PetJsonParser.loadDefaultSkills(petInfo);
                pets.add(petInfo);
            }

            Collections.sort(pets);
        }

        GameState.getInstance().setShopItems(pets);

        return response;
    }
}
