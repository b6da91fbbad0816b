package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class PetExpHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        // The pet name is read from the sent request. That pet must already be in the dragon map,
        // or addExp throws a NullPointerException.
        String name = transmission.getString("PET");
        DragonEntity entity = (DragonEntity) GameState.getInstance().getDragonsByName().get(name);
        entity.addExp(data.getInt("EXP"));
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        payload.put("PET", args[0]);
        NetManager.sendToServer(payload, listener);
    }
}
