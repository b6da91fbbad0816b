/*
 * Holds shared CommandHandler instances as static fields. It also parses the step-reward block of
 * a reply into an AdSlot and stores it in GameState.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.AdSlot;
import com.melrolio.dragon.model.AdStatus;
import com.melrolio.dragon.model.GameState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host for various response mappings
 */
public class ResponseHandlers {

    /**
     * Each handler is created once, when the class loads, and every caller that reads the field
     * shares it.
     */
    public static final CommandHandler firstHandler = new ActivityResponses();
    public static final CommandHandler secondHandler = new LevelInfoHandler();
    public static final CommandHandler thirdHandler = new RankListHandler2();
    public static final CommandHandler fourthHandler = new PlayerStateHandler();
    public static final CommandHandler fifthHandler = new PassThroughHandler();
    public static final CommandHandler sixthHandler = new RewardListHandler();
    public static final CommandHandler seventhHandler = new RewardLeafHandler();
    public static final CommandHandler eighthHandler = new NullActionHandler();
    public static final CommandHandler ninthHandler = new SceneStateHandler();
    public static final CommandHandler tenthHandler = new NoParamCommandF();
    public static final CommandHandler eleventhHandler = new CheckHandler();
    public static final CommandHandler twelfthHandler = new StateHandler();
    public static final CommandHandler thirteenthHandler = new DelegateHandlerA();
    public static final CommandHandler fourteenthHandler = new DelegateHandlerB();
    public static final CommandHandler fifteenthHandler = new LoginEverydayHandler();
    public static final CommandHandler sixteenthHandler = new LoginEverydayUpdateHandler();

    /**
     * This field is not final, unlike those above, so other code can replace the instance.
     */
    public static CommandHandler fallbackHandler = new JoinRoomHandler();

    public static void parseStepReward(JSONObject data)
            throws JSONException {
        JSONObject info = data.getJSONObject("INFO");
        AdSlot slot = new AdSlot();
        slot.setCount(info.getInt("NOW_STEP"));
        // STEP_STATE is used as an AdStatus ordinal; a value outside 0 to values().length − 1
        // throws ArrayIndexOutOfBoundsException.
        slot.setStatus(AdStatus.values()[info.getInt("STEP_STATE")]);
        if (slot.getCount() == -1) {// NOW_STEP of -1 is treated as already rewarded
            slot.setStatus(AdStatus.REWARDED);
        }
        slot.setCooldown(info.getInt("TYPE"));
        // Remaining time in milliseconds plus 999; for example, REWARD_SECS 130 and SECS 100 give
        // 30 × 1000 + 999 = 30,999.
        slot.addTimer((info.getLong("REWARD_SECS") - info.getLong("SECS")) * 1000 + 999);
        JSONObject rewards = info.getJSONObject("REWARD");
        slot.setAdItem(rewards.getInt("FREE_MONEY"));
        slot.setRewardItem(rewards.getInt("EXP"));
        // All REWARD keys are required, so a missing one throws JSONException before setReward
        // runs.
        slot.setExtraItem(rewards.getInt("ITEM_ID"), rewards.getInt("COUNT"));
        GameState.getInstance().setReward(slot);
    }

}
