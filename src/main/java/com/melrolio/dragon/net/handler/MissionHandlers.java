/*
 * Holds the single shared instances of the mission and account handlers, and two parsers that
 * rebuild mission state in GameState. applyPlayerInfo turns MISSION_INFO entries into ValueHolders
 * keyed by ID and groups them into ten fixed achievement categories. applyMissionList sorts
 * entries by TYPE into one current task and a list of titles. Both are called from several
 * handlers, so a change to either affects every action that uses it.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.StageGroup;
import com.melrolio.dragon.model.TaskProgress;
import com.melrolio.dragon.model.TaskStatus;
import com.melrolio.dragon.model.TaskTemplate;
import com.melrolio.dragon.model.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionHandlers {
    /**
     * One instance each, shared by every lookup through HandlerRegistry, so handlers must not keep
     * per-request state in fields.
     */
    public static final CommandHandler missionListHandler = new MissionListHandler();
    public static final CommandHandler missionDetailHandler = new MissionDetailHandler();
    public static final CommandHandler achievementHandler = new MissionCompleteHandler();
    public static final CommandHandler playerInfoHandler = new PlayerInfoUpdateHandler();
    public static final CommandHandler registerHandler = new RegisterHandler();
    public static final CommandHandler changePasswordHandler = new ChangePasswordHandler();

    /**
     * MAP_CD is always required, since getInt throws JSONException when it is missing. When
     * MISSION_INFO is null or absent, only the expire time changes and the mission list and mail
     * map keep their old values.
     */
    static void applyPlayerInfo(final JSONObject object) throws JSONException {
        final GameState state = GameState.getInstance();
        state.setExpireTime(object.getInt("MAP_CD"));
        if (!object.isNull("MISSION_INFO")) {
            HashMap<Integer, ValueHolder> mailMap = new HashMap<>();
            JSONArray array = object.getJSONArray("MISSION_INFO");
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = (JSONObject) array.get(i);
                final ValueHolder mail = new ValueHolder();
                mail.setType(value.getInt("TYPE"));
                mail.setId(value.getInt("ID"));
                // STATE is an ordinal into TaskStatus; an out-of-range value throws.
                mail.setState(TaskStatus.values()[value.getInt("STATE")]);
                mail.setValue(value.getInt("VALUE"));
                mail.setTotalValue(value.getInt("TOTAL_VALUE"));
                // Entries are keyed by ID, so a repeated ID keeps only the last entry.
                mailMap.put(mail.getId(), mail);
            }

            // Each group gets a fixed code, a string resource for its title, and the same template
            // and holder maps to draw from. The list order here is the order of the groups.
            ArrayList<StageGroup> list = new ArrayList<>();
            HashMap<Integer, TaskTemplate> taskTemplates = GameState.getTaskTemplates();
            list.add(new StageGroup(302, R.string.Playerinfo_Damage, taskTemplates, mailMap));
            list.add(new StageGroup(303, R.string.Playerinfo_TotalDamage, taskTemplates, mailMap));
            list.add(new StageGroup(304, R.string.Playerinfo_PersonLv, taskTemplates, mailMap));
            list.add(new StageGroup(305, R.string.Playerinfo_PetLv, taskTemplates, mailMap));
            list.add(new StageGroup(306, R.string.Playerinfo_TotalMoney, taskTemplates, mailMap));
            list.add(new StageGroup(309, R.string.Playerinfo_SSS, taskTemplates, mailMap));
            list.add(new StageGroup(310, R.string.Playerinfo_Pvp, taskTemplates, mailMap));
            list.add(new StageGroup(312, R.string.Playerinnfo_achieve_1, taskTemplates, mailMap));
            list.add(new StageGroup(314, R.string.Playerinnfo_achieve_2, taskTemplates, mailMap));
            list.add(new StageGroup(315, R.string.Playerinnfo_achieve_3, taskTemplates, mailMap));
            // The list and the map both go to GameState and share the same ValueHolder objects.
            GameState.getInstance().setMissionList(list);
            GameState.getInstance().setMailMap(mailMap);
        }
    }

    /**
     * Does nothing when MISSION_INFO is null or absent, so both the title list and the task state
     * keep their old values.
     */
    static void applyMissionList(final JSONObject object) throws JSONException {
        if (!object.isNull("MISSION_INFO")) {
            ArrayList<TaskProgress> result = new ArrayList<>();
            // Created before the loop, so the task state set below is a default TaskProgress when
            // no TYPE 2 entry appears.
            TaskProgress current = new TaskProgress();
            JSONArray array = object.getJSONArray("MISSION_INFO");
            for (int i = 0; i < array.length(); i++) {
                JSONObject value = (JSONObject) array.get(i);
                int id = value.getInt("ID");
                // IDs 42201 and 42202 are always skipped, as is any ID without a task template, so
                // they never reach the lists.
                if (id == 42201 || id == 42202 || !GameState.getTaskTemplates().containsKey(id)) {
                    continue;
                }
                switch (value.getInt("TYPE")) {
                    // TYPE 2 overwrites the single current object, so with several TYPE 2 entries
                    // the last one wins.
                    case 2: {
                        current.setIndex(value.getInt("TYPE"));
                        current.setTaskId(value.getInt("ID"));
                        current.setStatus(TaskStatus.values()[value.getInt("STATE")]);
                        current.setCount(value.getInt("VALUE"));
                        current.setTotal(value.getInt("TOTAL_VALUE"));
                    }
                    break;
                    // Types 4 and 5 each add a new entry in array order; any other TYPE is
                    // ignored. For example, types [2, 4, 7, 5] give one current task from the
                    // first entry and a list of the second and fourth.
                    case 4: {
                        TaskProgress entity = new TaskProgress();
                        entity.setIndex(value.getInt("TYPE"));
                        entity.setTaskId(value.getInt("ID"));
                        entity.setStatus(TaskStatus.values()[value.getInt("STATE")]);
                        entity.setCount(value.getInt("VALUE"));
                        entity.setTotal(value.getInt("TOTAL_VALUE"));
                        result.add(entity);
                    }
                    break;
                    case 5: {
                        TaskProgress entry = new TaskProgress();
                        entry.setIndex(value.getInt("TYPE"));
                        entry.setTaskId(value.getInt("ID"));
                        entry.setStatus(TaskStatus.values()[value.getInt("STATE")]);
                        entry.setCount(value.getInt("VALUE"));
                        entry.setTotal(value.getInt("TOTAL_VALUE"));
                        result.add(entry);
                    }
                    break;
                }
            }
            // Both values are replaced as a whole, so entries missing from this reply disappear
            // from the lists.
            GameState.getInstance().setTitleList(result);
            GameState.getInstance().setTaskState(current);
        }
    }
}
