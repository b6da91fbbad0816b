/*
 * Turns server pet JSON into DragonEntity objects and layers each pet's skill and attribute
 * selections over the defaults for its dragon rank. parsePet reads the long-key pet form and
 * parsePetCompact reads the short-key form used in pet lists. When the lists are present, both
 * store owned skill and track ids as ';'-joined text in the title and subtitle, then call
 * loadDefaultSkills, which reads that text back. parsePetList builds GameState's whole name-keyed
 * dragon map from the compact form, and the class also exposes one shared instance of each handler
 * in this package.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.DragonInfo;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.MagiMatrixSlot;
import com.melrolio.dragon.model.Selection;
import com.melrolio.dragon.model.UnitTemplate;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class PetJsonParser {
    /**
     * The handler classes here are package-private, so code outside the package reaches them only
     * through these shared instances. Each instance is created once, when this class loads.
     */
    public static final CommandHandler TRAINER_SYNC = new TrainerSyncHandler();
    public static final CommandHandler PET_NAME_SYNC = new PetNameSyncHandler();
    public static final CommandHandler PET_RENAME = new PetRenameHandler();
    public static final CommandHandler RANK_LIST = new RankListHandler();
    public static final CommandHandler PET_INFO = new PetInfoHandler2();
    public static final CommandHandler PET_SLOT = new PetSlotHandler();
    public static final CommandHandler FREE_MONEY_ITEM = new FreeMoneyItemHandler();
    public static final CommandHandler STANDALONE = new StandaloneHandler();

    /**
     * Needs the rank and title of petInfo already set: the rank picks the DragonInfo, and the
     * title is read as the owned-skill id list. It builds skills from the rank's skill list and
     * attributes from its evolve list, looking up targets in GameState.getQuestMap(), and then
     * each owned id replaces the default of the same hundreds group. An unknown rank is only
     * logged, and skills and attributes are left unset.
     */
    public static void loadDefaultSkills(DragonEntity petInfo) {
        DragonInfo dragonInfo = (DragonInfo) GameState.getDragonInfoMap().get(petInfo.getRank());
        if (dragonInfo != null) {
            // Copies eleven base values from the rank's DragonInfo onto the entity.
            petInfo.setBurnRate(dragonInfo.getCost());
            petInfo.setSpeed(dragonInfo.getAttackBase());
            petInfo.setCritRate(dragonInfo.getDefenseBase());
            petInfo.setDodge(dragonInfo.getHpBase());
            petInfo.setDefense(dragonInfo.getSpeedBase());
            petInfo.setRange(dragonInfo.getCritBase());
            petInfo.setCritChance(dragonInfo.getSellPrice());
            petInfo.setShield(dragonInfo.getMaxCount());
            petInfo.setGrowth(dragonInfo.getIndex());
            petInfo.setAura(dragonInfo.getExpRate());
            petInfo.setWeightFactor(dragonInfo.getDodgeBase());
            HashMap sm = new HashMap();
            HashMap em = new HashMap();
            HashMap defaultSkillMap = GameState.getQuestMap();
            for (Integer i : (ArrayList<Integer>) dragonInfo.getSkillList()) {
                Logger.debug("InOutFunctions_Game.java", "Availble skill : " + i, new Object[0]);
                Selection selection = new Selection();
                // A missing id is only logged, and the Selection is still stored with no target.
                // Such entries are never matched by the group search below, because that search
                // checks for a null target.
                if (defaultSkillMap.containsKey(i)) {
                    selection.setTarget((UnitTemplate) defaultSkillMap.get(i));
                } else {
                    Logger.error("InOutFunctions_Game.java", "Can not found skill index: " + i + " in default skill map.");
                }
                // The map key is the list id, not the target's level.
                sm.put(i, selection);
            }

            for (Integer i : (ArrayList<Integer>) dragonInfo.getEvolveList()) {
                Selection selection = new Selection();
                if (defaultSkillMap.containsKey(i)) {
                    selection.setTarget((UnitTemplate) defaultSkillMap.get(i));
                } else {
                    Logger.error("InOutFunctions_Game.java", "Can not found skill index: " + i + " in default skill map.");
                }
                em.put(i, selection);
            }

            // an owned entry replaces the default one of the same group (index / 100)
            if (!petInfo.getTitle().equals("")) {
                // Title text like "101;205;" splits to ["101","205"] because split drops the
                // trailing empty piece. A piece that yields -1 is then skipped.
                String[] skills = petInfo.getTitle().split(";");
                for (String skill : skills) {
                    int index = StringFormatter.parseIntOrDefault(skill, -1);
                    Logger.debug("InOutFunctions_Game.java", "skill index: " + index, new Object[0]);
                    if (index != -1) {
                        Selection oldSelection = null;
                        // Finds the first default whose target level is in the same hundreds
                        // group. For example, owned 205 matches a default at level 201, since
                        // 205/100 and 201/100 are both 2. Only that first match is removed.
                        for (Selection s : (Selection[]) sm.values().toArray(new Selection[0])) {
                            if (s.getTarget() != null && s.getTarget().getLevel() / 100 == index / 100) {
                                oldSelection = s;
                                break;
                            }
                        }
                        // Removal uses the target's level as the key, so it drops the entry only
                        // when that level equals the id it was stored under. If no default
                        // matches, the owned id is simply added.
                        if (oldSelection != null)
                            sm.remove(Integer.valueOf(oldSelection.getTarget().getLevel()));
                        Selection selection = new Selection();
                        if (defaultSkillMap.containsKey(index)) {
                            selection.setTarget((UnitTemplate) defaultSkillMap.get(index));
                        } else {
                            Logger.error("InOutFunctions_Game.java", "Can not found skill index: " + index + " in default skill map.");
                        }
                        // Owned entries are marked active; defaults keep Selection's initial
                        // active state.
                        selection.setActive(true);
                        sm.put(index, selection);
                    }
                }
            }

            // The same replacement is applied to the attribute map, using the subtitle's track
            // list.
            if (!petInfo.getSubtitle().equals("")) {
                String[] attributes = petInfo.getSubtitle().split(";");
                for (String attribute : attributes) {
                    int index = StringFormatter.parseIntOrDefault(attribute, -1);
                    if (index != -1) {
                        Selection oldSelection = null;
                        for (Selection s : (Selection[]) em.values().toArray(new Selection[0])) {
                            if (s.getTarget() != null && s.getTarget().getLevel() / 100 == index / 100) {
                                oldSelection = s;
                                break;
                            }
                        }

                        if (oldSelection != null)
                            em.remove(Integer.valueOf(oldSelection.getTarget().getLevel()));
                        Selection selection = new Selection();
                        if (defaultSkillMap.containsKey(index)) {
                            selection.setTarget((UnitTemplate) defaultSkillMap.get(index));
                        } else {
                            Logger.error("InOutFunctions_Game.java", "Can not found skill index: " + index + " in default skill map.");
                        }
                        selection.setActive(true);
                        em.put(index, selection);
                    }
                }
            }

            // Both maps are replaced wholesale, so any earlier selections on this entity are
            // discarded.
            petInfo.setSkills(sm);
            petInfo.setAttributes(em);
        } else {
            Logger.error("InOutFunctions_Game.java", "Invalid dragon index: " + petInfo.getRank());
        }
    }

    /**
     * Reads the long-key pet form into petInfo. Any missing required key makes the org.json getter
     * throw, which leaves petInfo partly filled.
     */
    public static void parsePet(DragonEntity petInfo, JSONObject json) throws JSONException {
        petInfo.setName(json.getString("NAME"));
        // The title is first set to the localized name, and it is overwritten below only when
        // SKILL_LIST is present.
        petInfo.setTitle(GameTextManager.getText(DragonApp.requireInstance(), petInfo.getName()));
        petInfo.setRank(json.getInt("ID"));
        petInfo.setTypeIcon(petInfo.getRank());
        petInfo.setEvolved(json.getBoolean("IS_LEVEL_UP"));
        petInfo.setLevel(json.getInt("LEVEL"));
        petInfo.setExp(json.getInt("EXP"));
        petInfo.setHp(json.getInt("HP"));
        petInfo.setMp(json.getInt("MP"));
        petInfo.setEvade(json.getInt("ATTACK"));
        petInfo.setHit(json.getInt("DEFEND"));
        // Converts seconds to milliseconds: 90 gives 90000.
        petInfo.setTimestamp(1000L * json.getLong("TRAIN_COUNTDOWN_SECS"));
        petInfo.setAttack(json.getInt("CRITICAL_CHANCE"));
        petInfo.setCooldown(json.getInt("MOVEMENT"));
        petInfo.setTrainSlot(json.getInt("TRAIN_SLOT"));
        // A train slot of -1 means not fighting; any other value, including 0, sets fighting.
        if (petInfo.getTrainSlot() != -1) {
            petInfo.setFighting(true);
        } else {
            petInfo.setFighting(false);
        }

        petInfo.setMaxDamage(json.getInt("CRI_HURT_ADD_PERC"));
        petInfo.setLifeSteal(json.getInt("STOP_TRAIN_COST"));

        petInfo.setFlags(json.getInt("STATE"));

        if (!json.isNull("SKILL_LIST")) {
            JSONArray skillList = json.getJSONArray("SKILL_LIST");
            // Joins the ids with a trailing ';', so [101,205] gives "101;205;", the form
            // loadDefaultSkills splits. Each element must be an Integer or the cast throws.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < skillList.length(); ++i) {
                sb.append(((Integer) skillList.get(i)).intValue());
                sb.append(";");
            }
            petInfo.setTitle(sb.toString());
        }

        // The track list goes to the subtitle and feeds the attribute map in the same way.
        if (!json.isNull("TRACK_LIST")) {
            JSONArray trackList = json.getJSONArray("TRACK_LIST");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < trackList.length(); ++i) {
                sb.append(((Integer) trackList.get(i)).intValue());
                sb.append(";");
            }
            petInfo.setSubtitle(sb.toString());
        }
        // Must run after the title, subtitle and rank are set, since it reads all three.
        loadDefaultSkills(petInfo);


        // Slots are keyed by slot id, so a repeated id keeps the last entry, and GEM_ID is stored
        // as the slot's level. Without MAGIC_CIRCLE, the entity's buffs are left as they were.
        if (!json.isNull("MAGIC_CIRCLE")) {
            JSONArray buffs = json.getJSONArray("MAGIC_CIRCLE");
            HashMap buffMap = new HashMap();
            for (int j = 0; j < buffs.length(); ++j) {
                JSONObject bj = (JSONObject) buffs.get(j);
                MagiMatrixSlot slot = new MagiMatrixSlot();
                slot.setSlotId(bj.getInt("SLOT_ID"));
                slot.setLevel(bj.getInt("GEM_ID"));
                slot.setEquipped(bj.getBoolean("OPEN"));
                buffMap.put(slot.getSlotId(), slot);
            }

            petInfo.setBuffs(buffMap);
        }
    }

    /**
     * Replaces the dragon map only when PET_LIST is present. The LinkedHashMap keeps the sorted
     * order. A repeated name keeps the later pet at the earlier pet's position.
     */
    public static void parsePetList(JSONObject json) throws JSONException {
        if (json.has("PET_LIST")) {
            JSONArray petList = json.getJSONArray("PET_LIST");
            ArrayList list = new ArrayList();
            for (int i = 0; i < petList.length(); ++i) {
                JSONObject jsonPet = (JSONObject) petList.get(i);
                DragonEntity entityInfo = new DragonEntity();
                parsePetCompact(entityInfo, jsonPet);
                list.add(entityInfo);
            }

            // Sorts using DragonEntity's natural ordering.
            Collections.sort(list);

            HashMap map = new LinkedHashMap();
            for (DragonEntity entity : (DragonEntity[]) list.toArray(new DragonEntity[0])) {
                map.put(entity.getName(), entity);
            }
            // The new map replaces the old one, so pets absent from PET_LIST are dropped.
            GameState.getInstance().setDragonsByName(map);
        }
    }

    /**
     * The short-key counterpart of parsePet, used for list entries. It also reads TR_EXP into the
     * sort order, which parsePet does not, and the same ordering rules apply for title, subtitle
     * and loadDefaultSkills.
     */
    public static void parsePetCompact(DragonEntity petInfo, JSONObject json) throws JSONException {
        petInfo.setName(json.getString("NAME"));
        petInfo.setTitle(GameTextManager.getText(DragonApp.requireInstance(), petInfo.getName()));
        petInfo.setRank(json.getInt("ID"));
        petInfo.setTypeIcon(petInfo.getRank());
        petInfo.setEvolved(json.getBoolean("LV_UP"));
        petInfo.setLevel(json.getInt("LV"));
        petInfo.setExp(json.getInt("EXP"));
        petInfo.setHp(json.getInt("HP"));
        petInfo.setMp(json.getInt("MP"));
        petInfo.setEvade(json.getInt("ATT"));
        petInfo.setHit(json.getInt("DEF"));
        petInfo.setTimestamp(1000L * json.getLong("TR_CD"));
        petInfo.setSortOrder(json.getInt("TR_EXP"));
        petInfo.setAttack(json.getInt("CC"));
        petInfo.setCooldown(json.getInt("MOV"));
        petInfo.setTrainSlot(json.getInt("TR_SLOT"));
        if (petInfo.getTrainSlot() != -1) {
            petInfo.setFighting(true);
        } else {
            petInfo.setFighting(false);
        }
        petInfo.setMaxDamage(json.getInt("CCHA"));
        petInfo.setMaxDamage(json.getInt("CHAP"));
        petInfo.setLifeSteal(json.getInt("TR_ST_COST"));

        petInfo.setFlags(json.getInt("STATE"));

        if (!json.isNull("SKILL")) {
            JSONArray skillList = json.getJSONArray("SKILL");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < skillList.length(); ++i) {
                sb.append(((Integer) skillList.get(i)).intValue());
                sb.append(";");
            }
            petInfo.setTitle(sb.toString());
        }

        if (!json.isNull("TRACK")) {
            JSONArray trackList = json.getJSONArray("TRACK");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < trackList.length(); ++i) {
                sb.append(((Integer) trackList.get(i)).intValue());
                sb.append(";");
            }
            petInfo.setSubtitle(sb.toString());
        }
        loadDefaultSkills(petInfo);


        // MAGIC slots use the SLOT and GEM keys, and a duplicate slot keeps the last entry, as in
        // parsePet.
        if (!json.isNull("MAGIC")) {
            JSONArray buffs = json.getJSONArray("MAGIC");
            HashMap buffMap = new HashMap();
            for (int j = 0; j < buffs.length(); ++j) {
                JSONObject bj = (JSONObject) buffs.get(j);
                MagiMatrixSlot slot = new MagiMatrixSlot();
                slot.setSlotId(bj.getInt("SLOT"));
                slot.setLevel(bj.getInt("GEM"));
                slot.setEquipped(bj.getBoolean("OPEN"));
                buffMap.put(slot.getSlotId(), slot);
            }

            petInfo.setBuffs(buffMap);
        }
    }
}
