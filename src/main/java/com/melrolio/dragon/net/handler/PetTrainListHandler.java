/*
 * Loads the list of training options and stores it in GameState. Each entry from
 * PET_TRAIN_INFO_LIST becomes a TrainOption, with the currency read as a CurrencyType ordinal. The
 * index of the 60-minute option is recorded as the mode.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import com.melrolio.dragon.CurrencyType;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.TrainOption;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PetTrainListHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        // A null or missing list still replaces the stored list with an empty one.
        ArrayList<TrainOption> result = new ArrayList<>();
        if (!data.isNull("PET_TRAIN_INFO_LIST")) {
            JSONArray array = data.getJSONArray("PET_TRAIN_INFO_LIST");
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = (JSONObject) array.get(i);
                final TrainOption emblem = new TrainOption();
                // Reply fields go into differently named setters: COST_LEVEL_DOUBLE to duration,
                // EXP to max, LIMIT to slot, MINUTE to min, and TRAIN_MONEY_COST to step.
                emblem.setDuration(value.getInt("COST_LEVEL_DOUBLE"));
                emblem.setMax(value.getInt("EXP"));
                emblem.setSlot(value.getInt("LIMIT"));
                emblem.setMin(value.getInt("MINUTE"));
                emblem.setStep(value.getInt("TRAIN_MONEY_COST"));
                // TRAIN_MONEY_TYPE is an ordinal into CurrencyType, so an out-of-range value
                // throws.
                emblem.setUnit(CurrencyType.values()[value.getInt("TRAIN_MONEY_TYPE")]);
                result.add(emblem);
                // The mode is the list index of the entry with MINUTE 60. For MINUTE values [30,
                // 60, 120] it is 1. With several 60-minute entries the last wins, and with none
                // the mode keeps its previous value.
                if (emblem.getMin() == 60) {
                    GameState.getInstance().setMode(i);
                }
            }
        }
        GameState.getInstance().setEmblemList(result);
        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) {
        NetManager.sendToServer(payload, listener);
    }
}
