/*
 * Describes one PvE stage and derives boss details from its stage id string. resolveBossScene
 * pulls the number between pve and e out of an id and, for eight fixed numbers, returns a label, a
 * string resource and a drawable resource. setStageId calls it and also takes the world from the
 * same id. isBossSceneId makes the same eight-way check by exact string comparison.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.R;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PveStage2 {
    /**
     * Finds pve, a run of digits and e anywhere in the string; the digits are the scene number,
     * for example 215 in pve215e.
     */
    private static Pattern sceneIdPattern = Pattern.compile("pve(\\d+)e");
    /**
     * Splits off the last two digits before e and takes the digits before them as the world:
     * pve215e gives 2 and pve1230e gives 12.
     */
    private static Pattern worldPattern = Pattern.compile("pve(\\d+)\\d{2}e");

    private int world;
    private String stageId;
    private int stage;
    private int rank;
    private int sub;
    private int bonus;
    private String bossLabel;
    private int bossTextId;
    private int bossImageId;

    public PveStage2() {
        world = 0;
        stageId = "";
        stage = 0;
        rank = 0;
        sub = 0;
        bonus = 0;
        bossLabel = "";
        bossTextId = 0;
        bossImageId = 0;
    }

    /**
     * Returns a three-element array of label string, text resource id and image resource id as
     * Integers, which callers cast by position. An id that does not match, or is not a boss, is
     * logged and gives an empty label and two zeros.
     */
    public static Object[] resolveBossScene(String sceneId) {
        String bossLabel = "";
        int bossTextId = 0;
        int bossImageId = 0;
        Matcher m = sceneIdPattern.matcher(sceneId);
        if (m.find()) {
            // A digit run too long for an int makes parseInt throw NumberFormatException out of
            // this method.
            int sceneInt = Integer.parseInt(m.group(1));
            if (sceneInt == 115) {
                bossLabel = "1-15 BOSS";
                bossTextId = R.string.Boss1_Text;
                bossImageId = R.drawable.room_map2;
            } else if (sceneInt == 215) {
                bossLabel = "2-15 BOSS";
                bossTextId = R.string.Boss2_Text;
                bossImageId = R.drawable.room_map1;
            } else if (sceneInt == 330) {
                bossLabel = "3-30 BOSS";
                bossTextId = R.string.Boss3_Text;
                bossImageId = R.drawable.room_map3;
            } else if (sceneInt == 445) {
                bossLabel = "4-45 BOSS";
                bossTextId = R.string.Boss5_Text;
                bossImageId = R.drawable.room_map4;
            } else if (sceneInt == 545) {
                bossLabel = "5-45 BOSS";
                bossTextId = R.string.Boss6_Text;
                bossImageId = R.drawable.room_map5;
            } else if (sceneInt == 645) {
                bossLabel = "6-45 BOSS";
                bossTextId = R.string.Boss7_Text;
                bossImageId = R.drawable.room_map6;
            } else if (sceneInt == 745) {
                bossLabel = "7-45 BOSS";
                bossTextId = R.string.Boss8_Text;
                bossImageId = R.drawable.room_map7;
            } else if (sceneInt == 845) {
                bossLabel = "8-45 BOSS";
                bossTextId = R.string.Boss9_Text;
                bossImageId = R.drawable.room_map8;
            } else {
                Logger.log("PveSumaryEntity.java", StringFormatter.format("Not the boss scene.map id: %1$s,mapIndex:%2$d", sceneId, sceneInt), new Object[0]);
            }
        } else {
            Logger.log("PveSumaryEntity.java", StringFormatter.format("Invalid map id: %1$s", sceneId), new Object[0]);
        }
        return new Object[]{
                bossLabel, Integer.valueOf(bossTextId), Integer.valueOf(bossImageId)
        };
    }

    /**
     * Requires the whole id to be equal, while resolveBossScene matches anywhere in the string, so
     * an id with extra text around it can resolve boss details yet report false here. A null id
     * throws NullPointerException.
     */
    public static boolean isBossSceneId(String sceneId) {
        return sceneId.equals("pve115e") || sceneId.equals("pve215e") || sceneId.equals("pve330e") ||
                sceneId.equals("pve445e") || sceneId.equals("pve545e") || sceneId.equals("pve645e") ||
                sceneId.equals("pve745e") || sceneId.equals("pve845e");
    }

    public int getWorld() {
        return world;
    }

    public void setWorld(int world) {
        this.world = world;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
        // The boss fields are recomputed on every set, so they follow the current id; a null id
        // throws from the matcher.
        Object[] params = resolveBossScene(stageId);
        bossLabel = (String) params[0];
        bossTextId = (Integer) params[1];
        bossImageId = (Integer) params[2];
        Matcher m = worldPattern.matcher(stageId);
        // If the id does not match, world keeps its previous value rather than going back to zero.
        if (m.find()) {
            world = Integer.parseInt(m.group(1));
        }
    }

    public String getStageId() {
        return stageId;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStage() {
        return stage;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getSub() {
        return sub;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public boolean isBossScene() {
        return isBossSceneId(stageId);
    }

    public String getBossLabel() {
        return bossLabel;
    }

    public int getBossTextId() {
        return bossTextId;
    }

    public int getBossImageId() {
        return bossImageId;
    }
}
