/*
 * Holds a shared instance of each room and battle command handler, plus parseRoom. parseRoom turns
 * a full room-state reply into a NetBattleData with one SessionState per slot. It stores the room
 * through GameState.setSettings, then compares the room's chat sign with the game state's pending
 * URL and resets the group chat buffer when they differ. The room fields it sets are the same
 * NetBattleData fields that RoomListHandler fills for lobby entries.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.ChatScope;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.model.SessionState;

public class RoomResponses
{
    /**
     * Each handler is created once, when the class loads, and is shared by every request of that
     * kind.
     */
    public static final CommandHandler roomListHandler = new RoomListHandler();
    public static final CommandHandler lobbyTypeHandler = new LobbyTypeCommand();
    public static final CommandHandler createRoomHandler = new CreateRoomCommand();
    public static final CommandHandler roomRefreshHandler = new RoomRefreshCommand();
    public static final CommandHandler noParamGHandler = new NoParamCommandG();
    public static final CommandHandler joinRoomHandler = new JoinRoomCommand();
    public static final CommandHandler leaveRoomHandler = new LeaveRoomCommand();
    public static final CommandHandler friendNameHandler = new FriendNameCommand();
    public static final CommandHandler noParamHHandler = new NoParamCommandH();
    public static final CommandHandler noParamAHandler = new NoParamCommandA();
    public static final CommandHandler noParamBHandler = new NoParamCommandB();
    public static final CommandHandler noParamCHandler = new NoParamCommandC();
    public static final CommandHandler kickSlotHandler = new KickSlotCommand();
    public static final CommandHandler noParamDHandler = new NoParamCommandD();
    public static final CommandHandler readyHandler = new ReadyCommand();
    public static final CommandHandler skillListHandler = new SkillListCommand();
    public static final CommandHandler moveHandler = new MoveCommand();
    public static final CommandHandler skillHandler = new SkillCommand();
    public static final CommandHandler attackHandler = new AttackCommand();
    public static final CommandHandler slotHandler = new SlotCommand();
    public static final CommandHandler hpSyncHandler = new HpSyncCommand();
    public static final CommandHandler actionIndexHandler = new ActionIndexCommand();
    public static final CommandHandler noParamSendHandler = new NoParamSendCommand();
    public static final CommandHandler damageReportHandler = new DamageReportCommand();
    public static final CommandHandler battleResultHandler = new BattleResultCommand();
    public static final CommandHandler noParamEHandler = new NoParamCommandE();

    /**
     * 解析成员房间状态
     */
    static void parseRoom(JSONObject json) throws JSONException
    {
        ArrayList<SessionState> slots = new ArrayList<SessionState>();
        NetBattleData room = new NetBattleData();
        room.setId(json.getInt("ROOM_ID"));
        room.setRound(json.getInt("ROOM_STATE"));
        room.setLevel(json.getInt("ROOM_TYPE"));
        room.setName(json.getString("ROOM_NAME"));
        // The master's slot index is kept in the speed field. The slot loop below compares every
        // slot index against it.
        room.setSpeed(json.getInt("ROOM_MASTER_SLOT_INDEX"));
        room.setTitle(json.getString("SCENE_ID"));
        room.setLog(json.getString("CHAT_SIGN"));
        room.setTurn(json.getInt("DIFFICULTY"));
        // When SLOT_LIST is absent or null, the room is still stored, with an empty player list.
        if (!json.isNull("SLOT_LIST")) {
            JSONArray jArray = json.getJSONArray("SLOT_LIST");
            // The local player's name is read once and decides whether this client is the room
            // master.
            String player = GameState.getInstance().getPlayerInfo().getName();
            for (int i = 0; i < jArray.length(); i++) {
                SessionState slot = new SessionState();
                JSONObject dataJson = (JSONObject) jArray.get(i);
                slot.setProgress(dataJson.getInt("SLOT_INDEX"));
                // The master's slot is flagged paused and every other slot unpaused, whether or
                // not the slot is occupied.
                if (slot.getProgress() == room.getSpeed()) {
                    slot.setPaused(true);
                } else {
                    slot.setPaused(false);
                }
                // An EXIST of 1 marks an occupied slot, stored as finished. Only occupied slots
                // read USER_NAME and the player fields, so empty slots keep the SessionState
                // defaults.
                slot.setFinished(dataJson.getInt("EXIST") == 1);
                if (slot.isFinished()) {
                    slot.setToken(dataJson.getString("USER_NAME"));
                    // The room is flagged finished only when the master slot's user name equals
                    // the local player's name, e.g. master index 2 with slot 2 held by this
                    // player.
                    if (slot.getProgress() == room.getSpeed() && slot.getToken().equals(player)) {
                        room.setFinished(true);
                    }
                    slot.setActive(dataJson.getInt("READY") == 1);
                    slot.setRetries(dataJson.getInt("DISCONNECT_PERCENT"));
                    slot.setLocked(dataJson.getBoolean("IS_VIP"));
                    slot.setTimeout(dataJson.getInt("TOTAL_EXPLOIT"));
                    // Writes into the helper DragonEntity that the slot already owns. TANK_TYPE
                    // becomes the rank, and the rank is then also used as the type icon.
                    DragonEntity dragon = slot.getHelper();
                    dragon.setRank(dataJson.getInt("TANK_TYPE"));
                    dragon.setAttack(dataJson.getInt("CRITICAL_CHANCE"));
                    dragon.setHp(dataJson.getInt("HP"));
                    dragon.setMp(dataJson.getInt("MP"));
                    dragon.setLevel(dataJson.getInt("LEVEL"));
                    dragon.setTypeIcon(dragon.getRank());
                }
                slots.add(slot);
            }
        }
        room.setPlayers(slots);
        // The room is stored before the chat check, so it is updated even when the chat buffer is
        // left alone.
        GameState.getInstance().setSettings(room);
        String pending = room.getLog();
        String pendingUrl = GameState.getInstance().getPendingUrl();
        // When CHAT_SIGN differs from the stored pending URL, the group chat list is cleared, its
        // counter is reset to 0 and the new sign is stored. For example, a stored "A" with a reply
        // of "A" keeps the messages, while a reply of "B" clears them. The GROUP ordinal indexes
        // both getSlots() and getCounters().
        if (!pending.equals(pendingUrl)) {
            int priority = ChatScope.GROUP.ordinal();
            GameState.getInstance().getSlots().get(priority).clear();
            GameState.getInstance().setPendingUrl(pending);
            GameState.getInstance().getCounters()[priority] = 0;
        }
    }

}
