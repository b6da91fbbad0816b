/*
 * Speeds up a pet's training and stores the updated pet. apply updates only crystals, which is the
 * one currency it reads. It then re-parses PET_INFO and replaces the pet of that name in
 * GameState.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PetTrainSpeedupHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        player.setCrystals(data.getInt("CASH_MONEY"));
        JSONObject object = data.getJSONObject("PET_INFO");
        DragonEntity entity = new DragonEntity();
        PetJsonParser.parsePet(entity, object);
        // The freshly parsed object replaces any existing entry under the same name, so old
        // references to that pet no longer point at the stored one.
        GameState.getInstance().getDragonsByName().put(entity.getName(), entity);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // Only the pet name is sent; args[0] is required.
        payload.put("TRAIN_PET_NAME", args[0]);
        NetManager.sendToServer(payload, listener);
    }
}
