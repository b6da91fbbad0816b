/*
 * Holds the shared handler instances for big-scene and battle commands, plus the routine that
 * merges a PVE_SCENE_RECORD_LIST reply into the stage list GameState keeps for one big scene.
 * Stages not named in the reply keep their state, except that pending WILL_OPEN marks are reset to
 * LOCK before the new records are applied.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.dragon.model.StageState;

public class SceneProgressHandler {
  public static final CommandHandler bigSceneInfoHandler = new BigSceneInfoHandler();
  public static final CommandHandler bigSceneHandler = new BigSceneCommandHandler();
  public static final CommandHandler bigScenePveScoreHandler = new BigScenePveScoreCommandHandler();
  public static final CommandHandler checkReviveForceHandler = new CheckReviveForceCommandHandler();
  public static final CommandHandler battleResultHandler = new BattleResultCommandHandler();
  public static final CommandHandler moneyHandler = new MoneyCommandHandler();
  public static final CommandHandler cashMoneyCostHandler = new CashMoneyCostCommandHandler();
  public static final CommandHandler sceneHandler = new SceneCommandHandler();
  public static final CommandHandler bossCooldownHandler = new BossCooldownCommandHandler();
  public static final CommandHandler coolingTimeHandler = new BossCoolingHandler();
  public static final CommandHandler cashHandler = new TypeCommandHandler();

  /**
   * With stages A, B, C and a record saying A is OPEN, A takes OPEN and B becomes WILL_OPEN; if
   * B's own record comes later in the list it overwrites that mark, and if it came earlier the
   * mark overwrites B's record. Records whose SCENE_ID matches no stage are skipped, and the break
   * stops at the first matching stage.
   */
  public static final void applySceneRecords(JSONObject response, int bigSceneId)
      throws JSONException {
    // Negative ids are rejected with an unchecked RuntimeException, not JSONException, before
    // GameState is read.
    if (bigSceneId < 0) {
      throw new RuntimeException("Invalid bigSceneId: " + bigSceneId);
    }
    ArrayList<PveStage> stages = GameState.getSkillList(bigSceneId);
    for (PveStage stage : stages) {
      if (stage.getState() == StageState.WILL_OPEN)
        stage.setState(StageState.LOCK);
    }
    JSONArray stagesMeta = response.getJSONArray("PVE_SCENE_RECORD_LIST");
    for (int i = 0; i < stagesMeta.length(); i++) {
      JSONObject item = (JSONObject) stagesMeta.get(i);
      String stageId = item.getString("SCENE_ID");
      for (int j = 0; j < stages.size(); j++) {
        final PveStage stage = stages.get(j);
        if (!stage.getSceneId().equals(stageId)) {
          continue;
        }
        final int state = item.getInt("STATE");
        StageState actualState = StageState.values()[state];
        stage.setState(actualState);
        // MAX_SCORE is read only for PASS records, so records in other states need not carry it
        // and their stages keep their previous rank.
        if (actualState == StageState.PASS) {
          final int score = item.getInt("MAX_SCORE");
          stage.setRank(score);
        }
        int chapter = item.getInt("TIMES");
        stage.setChapter(chapter);
        int times = item.getInt("TIMES_LIMIT");
        stage.setStage(times);
        // An open stage marks the following one as about to open.
        if (actualState == StageState.OPEN) {
          if (j + 1 < stages.size()) {
            stages.get(j + 1).setState(StageState.WILL_OPEN);
          }
        }
        break;
      }
    }
  }
}
