/*
 * Sends a pet off to train for a number of minutes in a given slot, and applies the server's
 * reply. apply replaces gold and crystals and stores the two slot counts on the player. It then
 * re-parses the trained pet and replaces its entry in GameState by name.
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

class PetTrainHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        player.setGold(data.getInt("FREE_MONEY"));
        player.setCrystals(data.getInt("CASH_MONEY"));
        // The number of slots in use is stored through setRank, and the total slot count through
        // setPrestige.
        player.setRank(data.getInt("TRAIN_SLOT_USING_COUNT"));
        player.setPrestige(data.getInt("TRAIN_SLOT_COUNT"));

        JSONObject object = data.getJSONObject("PET_INFO");
        DragonEntity entity = new DragonEntity();
        PetJsonParser.parsePet(entity, object);
        // The new entity replaces the pet of the same name, so local fields of the old object that
        // the reply does not carry are lost.
        GameState.getInstance().getDragonsByName().put(entity.getName(), entity);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        payload.put("TRAIN_PET_NAME", args[0]);
        // Integer.parseInt throws NumberFormatException on non-numeric minutes or slot values, so
        // nothing is sent.
        payload.put("TRAIN_MINUTES", Integer.parseInt(args[1]));
        payload.put("TRAIN_SLOT", Integer.parseInt(args[2]));
        NetManager.sendToServer(payload, listener);
    }
}
