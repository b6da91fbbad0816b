/*
 * Fetches the player's task state and copies the reply's INFO object into a new Task handed to
 * GameState.setTask. Nested LEVEL_PASS_COUNT entries become PlayerStats holding only a level and
 * its pass count.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Task;
import com.melrolio.dragon.model.TaskState;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class PlayerStateHandler implements CommandHandler {
  @Override
  public ActionResponse apply(ActionResponse response, JSONObject data,
      JSONObject fullResponse) throws JSONException {
    Task task = new Task();
    JSONObject info = data.getJSONObject("INFO");
    task.setMaxLevel(info.getInt("MAX_LEVEL"));
    task.setCount(info.getInt("LEVEL"));
    // STATE is used as an ordinal into TaskState.values(); a negative value or one past the last
    // constant throws ArrayIndexOutOfBoundsException.
    task.setState(TaskState.values()[info.getInt("STATE")]);
    task.setFreeMoney(info.getInt("FREE_MONEY"));
    task.setNowLeaf(info.getInt("NOW_LEAF"));
    task.setNowCirrus(info.getInt("NOW_CIRRUS"));
    task.setDeadCount(info.getInt("DEAD_COUNT"));
    task.setReviveCost(info.getInt("REVIVE_COST"));
    // REVIVE_CD is read and multiplied as long, so 30 becomes 30000.
    task.setReviveCooldown(info.getLong("REVIVE_CD") * 1000);
    task.setLeaf(info.getInt("LEAF"));
    task.setCirrus(info.getInt("CIRRUS"));
    // CD is multiplied by 1000 as an int and then widened to long; 45 becomes 45000.
    task.setCooldown((long) (info.getInt("CD") * 1000));
    JSONArray stats = info.getJSONArray("LEVEL_PASS_COUNT");

    ArrayList<PlayerStats> levelStats = new ArrayList<PlayerStats>();
    for (int i = 0; i < stats.length(); i++) {
      JSONObject stat = (JSONObject) stats.get(i);
      PlayerStats result = new PlayerStats();
      result.setLevel(stat.getInt("LEVEL"));
      result.setPassCount(stat.getInt("COUNT"));
      levelStats.add(result);
    }
    task.setLevelPassCounts(levelStats);
    GameState.getInstance().setTask(task);
    return response;
  }

  @Override
  public void buildRequest(JSONObject request, ResponseListener listener,
      String... args) {
    NetManager.sendToServer(request, listener);
  }
}
