/*
 * Applies package info from the reply through ResponseParsers. When a pet is included, it parses
 * the pet with PetJsonParser into the GameState dragon map. The request is built from string
 * key/value pairs.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PetInfoHandler implements CommandHandler {
    @Override
    public ActionResponse apply(ActionResponse action, JSONObject data, JSONObject info) throws JSONException {
        ResponseParsers.parsePackageInfo(data);
        JSONObject petInfo = data.optJSONObject("PET_INFO");
        if (petInfo != null) {
            DragonEntity dragon = new DragonEntity();
            // PET_INFO is optional. When present, the pet is keyed by its name in the dragon map.
            PetJsonParser.parsePet(dragon, petInfo);
            // A pet whose name is already in the map replaces the earlier DragonEntity.
            GameState.getInstance().getDragonsByName().put(dragon.getName(), dragon);
        }
        return null;
    }

    @Override
    public void buildRequest(JSONObject message, ResponseListener listener, String... args) throws JSONException {
        // args are consecutive key/value pairs
        for (int i = 0; i < args.length; ) {
            // Java evaluates the two increments left to right, so the key is args[i] and the value
            // is args[i+1]. An odd count throws ArrayIndexOutOfBoundsException after the earlier
            // pairs were already put.
            message.put(args[i++], args[i++]);
        }
        NetManager.sendToServer(message, listener);
    }

}
