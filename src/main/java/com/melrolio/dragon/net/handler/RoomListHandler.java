/*
 * Builds the lobby's room list from ROOM_LIST and stores it through setBonusList. The request is
 * forwarded unchanged.
 */
package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;

class RoomListHandler implements CommandHandler {

    @Override
    public ActionResponse apply(ActionResponse action, JSONObject origin, JSONObject response)
        throws JSONException
    {
        // isNull is true both when ROOM_LIST is absent and when it is JSON null. In either case
        // the stored list is kept as it was.
        if (!origin.isNull("ROOM_LIST")) {
            ArrayList<NetBattleData> rooms = new ArrayList<NetBattleData>();
            JSONArray roomList = origin.getJSONArray("ROOM_LIST");
            for (int i = 0; i < roomList.length(); i++) {
                JSONObject roomJson = (JSONObject) roomList.get(i);
                NetBattleData room = new NetBattleData();
                // Each JSON field goes to the NetBattleData setter as named: DIFFICULTY as turn,
                // MASTER as subtitle, MAX_SLOT_COUNT as rank, NOW_SLOT_COUNT as count, PASSWORD as
                // text, TYPE as level, SCENE_ID as title and STATUS as round.
                // RoomResponses.parseRoom fills the same round, level, title and turn fields for
                // the current room.
                room.setId(roomJson.getInt("ID"));
                room.setName(roomJson.getString("NAME"));
                room.setTurn(roomJson.getInt("DIFFICULTY"));
                room.setSubtitle(roomJson.getString("MASTER"));
                room.setRank(roomJson.getInt("MAX_SLOT_COUNT"));
                room.setCount(roomJson.getInt("NOW_SLOT_COUNT"));
                room.setText(roomJson.getString("PASSWORD"));
                room.setLevel(roomJson.getInt("TYPE"));
                room.setTitle(roomJson.getString("SCENE_ID"));
                room.setRound(roomJson.getInt("STATUS"));
                rooms.add(room);
            }
            // The list is replaced only after every entry has parsed, so a bad entry throws and
            // the previous list stays. An empty ROOM_LIST array stores an empty list.
            GameState.getInstance().setBonusList(rooms);
        }
        return action;
    }

    @Override
    public void buildRequest(JSONObject send, ResponseListener listener, String... params) {
        NetManager.sendToServer(send, listener);
    }
}
