/*
 * Creates a pet on the server from a name and a skill ID, then stores the returned pet locally.
 * apply sets the player's gold to the server's value. It then parses PET_INFO into a new
 * DragonEntity and files it in GameState's map under the pet's name.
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

class PetCreateHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        player.setGold(data.getInt("FREE_MONEY"));
        JSONObject object = data.getJSONObject("PET_INFO");
        DragonEntity entity = new DragonEntity();
        PetJsonParser.parsePet(entity, object);
        // The map is keyed by name, so a pet whose name is already present replaces the old entry.
        GameState.getInstance().getDragonsByName().put(entity.getName(), entity);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // Both values are sent as the Strings given; args needs at least two entries.
        payload.put("PET_NAME", args[0]);
        payload.put("SKILL_ID", args[1]);
        NetManager.sendToServer(payload, listener);
    }
}
