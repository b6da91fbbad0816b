/*
 * Keeps the four chat channels in GameState in step with the server. The version handler fills the
 * per-channel counters, and the sync handler sends them and passes the reply to syncChatMessages.
 * That method appends only messages newer than each channel's last known number and trims each
 * channel to its newest entries. World and group messages are also queued as "sender:text"
 * notifications in the pending events.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.model.ChatChannels;
import com.melrolio.dragon.model.ChatMessage;
import com.melrolio.dragon.model.ChatScope;
import com.melrolio.dragon.model.GameState;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

/**
 * Holds the three shared chat handler instances and the parsing code they use; it implements
 * ChatChannels to reach the channel names.
 */
public class ChatCommandHandler implements ChatChannels {
    public static final CommandHandler chatVersionCommand = new ChatVersionCommandHandler();
    public static final CommandHandler chatSyncCommand = new ChatSyncCommandHandler();
    public static final CommandHandler chatSendCommand = new ChatSendCommandHandler();

    private static void parseWorldMessage(JSONObject json, ChatMessage message) throws JSONException {
        message.setScope(ChatScope.WORLD);
        message.setSequence(json.getInt("NO"));
        // Time is in seconds; it is turned into milliseconds and shifted by GameState's last tick.
        message.setSentAt(json.getLong("Time") * 1000 + GameState.getInstance().getLastTick());
        message.setSenderName(json.getString("From"));
        message.setExtra(json.getString("Data"));
        message.setRead(json.getInt("Myself") != 0);
        // A missing ST1 or PR1 is logged and skipped, so the message keeps its earlier values for
        // those fields instead of failing the whole sync.
        try {
            message.setSenderLevel(json.getInt("ST1"));
        } catch (JSONException e) {
            Logger.error("InOutFunctions_Chat.java", "Can not get json data from 'ST1'", e);
        }
        try {
            message.getPosition()[0] = json.getInt("PR1");
        } catch (JSONException e) {
            Logger.error("InOutFunctions_Chat.java", "Can not get json data from 'PR1'", e);
        }
        // The icon name is "icon_100" followed by PR1 minus one, so PR1 = 3 looks up "icon_1002".
        message.setType(GameImageManager.findDrawableId(StringFormatter.format("icon_100%1$d", message.getPosition()[0] - 1)));

        String notification = StringFormatter.format("%1$s:%2$s", message.getSenderName(), message.getExtra());
        Queue<String> pendingEvents = GameState.getInstance().getPendingEvents();
        // The events queue is shared, so offers are made while holding its lock.
        synchronized (pendingEvents) {
            pendingEvents.offer(notification);
        }
    }

    /**
     * Channel index i ties together slot i, channelNames[i], ChatScope.values()[i] and
     * counters[i], so those orders must agree.
     */
    static void syncChatMessages(JSONObject json) throws JSONException {
        JSONObject chatInfo = json.getJSONObject("ChatInfo");
        int[] counters = GameState.getInstance().getCounters();
        for (int i = 0; i < 4; i++) {
            ArrayList<ChatMessage> slot = GameState.getInstance().getSlots().get(i);
            // Each slot list is locked while it is read, appended to and trimmed, since other code
            // may read it at the same time.
            synchronized (slot) {
                JSONArray messageList = chatInfo.getJSONArray(ChatChannels.channelNames[i]);
                int lastNo;
                // The last known number is the sequence of the newest stored message, or the
                // counter when the slot is empty, for example right after the version reply set
                // it.
                if (slot.size() > 0) {
                    lastNo = slot.get(slot.size() - 1).getSequence();
                } else {
                    lastNo = counters[i];
                }
                for (int j = 0; j < messageList.length(); j++) {
                    JSONObject messageJson = (JSONObject) messageList.get(j);
                    // Only numbers above lastNo are added, and lastNo then rises by one per
                    // message rather than taking the message number: with lastNo 10 and incoming
                    // 11, 12, 15, all three are added and lastNo ends at 13.
                    if (messageJson.getInt("NO") > lastNo) {
                        ChatMessage message = new ChatMessage();
                        switch (ChatScope.values()[i]) {
                            case WORLD:
                                parseWorldMessage(messageJson, message);
                                break;
                            case PRIVATE:
                                parsePrivateMessage(messageJson, message);
                                break;
                            case GROUP:
                                parseGroupMessage(messageJson, message);
                                break;
                            // A scope outside these three still adds a message that carries only
                            // its default values.
                            default:
                                break;
                        }
                        slot.add(message);
                        lastNo++;
                        // The counter moves with lastNo and is what the next sync request reports
                        // for this channel.
                        counters[i]++;
                    }
                }
                // keep only the newest 128 messages per channel
                for (int j = slot.size() - 128; j > 0; j--) {
                    // Removing index 0 drops the oldest entry: with 130 messages the loop runs for
                    // j = 2 and j = 1, leaving 128.
                    slot.remove(0);
                }
            }
        }
    }

    private static void parsePrivateMessage(JSONObject json, ChatMessage message) throws JSONException {
        message.setScope(ChatScope.PRIVATE);
        message.setSequence(json.getInt("NO"));
        message.setSentAt(json.getLong("Time") * 1000 + GameState.getInstance().getLastTick());
        // For private messages the shown name is taken from the "To" field.
        message.setSenderName(json.getString("To"));
        message.setExtra(json.getString("Data"));
        message.setRead(json.getInt("Myself") != 0);
        // optInt yields 0 for a missing key, so unlike world and group messages no error is logged
        // here.
        int level1 = json.optInt("ST1");
        int level2 = json.optInt("ST2");
        // The read flag, set from "Myself", decides whether the level comes from ST1 or ST2.
        if (message.isRead()) {
            message.setSenderLevel(level1);
        } else {
            message.setSenderLevel(level2);
        }
        message.getPosition()[0] = json.optInt("PR1");
        message.setType(GameImageManager.findDrawableId(StringFormatter.format("icon_100%1$d", message.getPosition()[0] - 1)));
    }

    private static void parseGroupMessage(JSONObject json, ChatMessage message) throws JSONException {
        message.setScope(ChatScope.GROUP);
        message.setSequence(json.getInt("NO"));
        message.setSentAt(json.getLong("Time") * 1000 + GameState.getInstance().getLastTick());
        message.setSenderName(json.getString("From"));
        message.setExtra(json.getString("Data"));
        message.setRead(json.getInt("Myself") != 0);
        try {
            message.setSenderLevel(json.getInt("ST1"));
        } catch (JSONException e) {
            Logger.error("InOutFunctions_Chat.java", "Can not get json data from 'ST1'", e);
        }
        try {
            message.getPosition()[0] = json.getInt("PR1");
        } catch (JSONException e) {
            Logger.error("InOutFunctions_Chat.java", "Can not get json data from 'PR1'", e);
        }
        message.setType(GameImageManager.findDrawableId(StringFormatter.format("icon_100%1$d", message.getPosition()[0] - 1)));

        String notification = StringFormatter.format("%1$s:%2$s", message.getSenderName(), message.getExtra());
        Queue<String> pendingEvents = GameState.getInstance().getPendingEvents();
        synchronized (pendingEvents) {
            pendingEvents.offer(notification);
        }
    }
}
