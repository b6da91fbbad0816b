/*
 * Fetches the best PVE scores for one big scene and copies each record into the matching PveStage
 * of that scene's list. The server's scene id is matched against the stage name. The holder's user
 * name goes into the description and the top score into the clear count.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

class BigScenePveScoreCommandHandler implements CommandHandler {
    public ActionResponse apply(ActionResponse response, JSONObject json, JSONObject extra) throws JSONException {
        int bigSceneId = json.getInt("BIG_SCENE_ID");
        // A negative id is only logged, and the response is returned with no stage changed.
        if (bigSceneId >= 0) {
            ArrayList<PveStage> skills = GameState.getSkillList(bigSceneId);
            JSONArray sceneMaxScoreRecordList = json.getJSONArray("PVE_SCENE_MAX_SCORE_RECORD_LIST");
            for (int i = 0; i < sceneMaxScoreRecordList.length(); i++) {
                JSONObject sceneRecord = (JSONObject) sceneMaxScoreRecordList.get(i);
                String sceneId = sceneRecord.getString("SCENE_ID");
                // The search stops at the first stage whose name equals the record's SCENE_ID. A
                // record with no matching stage is ignored.
                for (PveStage stats : skills) {
                    if (stats.getName().equals(sceneId)) {
                        stats.setDescription(sceneRecord.getString("USER_NAME"));
                        // This clear count is what the battle result compares against its score
                        // when deciding whether to unlock.
                        stats.setClearCount(sceneRecord.getInt("MAX_SCORE"));
                        break;
                    }
                }
            }
        } else {
            Logger.warn("InOutFunctions_Battle.java", "Invalid bigSceneId: " + bigSceneId);
        }
        return response;
    }

    public void buildRequest(JSONObject json, ResponseListener listener, String... params)
            throws JSONException {
        json.put("BIG_SCENE_ID", params[0]);
        NetManager.sendToServer(json, listener);
    }
}
