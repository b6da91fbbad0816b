/*
 * Handles the server reply for completing a mission or achievement. apply overwrites four player
 * values from the reply. It then finds out which mission was completed by reading MISSION_ID from
 * the request that was sent, not from the reply. The mission's template type picks the refresh:
 * achievements rebuild the player-info groups, and every other type rebuilds the mission list.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.model.TaskTemplate;
import com.melrolio.dragon.model.TaskType;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MissionCompleteHandler implements CommandHandler {
    @Override
    public ActionResponse apply(final ActionResponse response, final JSONObject data, final JSONObject transmission) throws JSONException {
        Player player = GameState.getInstance().getPlayerInfo();
        // Gold, crystals, energy and exp are replaced with the server's totals, not added to.
        player.setGold(data.getInt("FREE_MONEY"));
        player.setCrystals(data.getInt("CASH_MONEY"));
        player.setEnergy(data.getInt("EXPLOIT"));
        player.setExp(data.getInt("EXP"));
        // MISSION_ID is read from the transmission, which buildRequest filled as an Integer.
        int taskId = transmission.getInt("MISSION_ID");
        // The ID must be in GameState's task templates; if it is not, template is null and getType
        // throws.
        TaskTemplate template = (TaskTemplate) GameState.getTaskTemplates().get(taskId);
        if (template.getType() == TaskType.ACHIEVEMENT) {
            // applyPlayerInfo also needs MAP_CD in the reply, while the other branch does not.
            MissionHandlers.applyPlayerInfo(data);
        } else {
            MissionHandlers.applyMissionList(data);
        }

        return response;
    }

    @Override
    public void buildRequest(final JSONObject payload, final ResponseListener listener, final String... args) throws JSONException {
        // Integer.valueOf throws NumberFormatException for a non-numeric args[0], before anything
        // is sent.
        payload.put("MISSION_ID", Integer.valueOf(args[0]));
        NetManager.sendToServer(payload, listener);
    }
}
