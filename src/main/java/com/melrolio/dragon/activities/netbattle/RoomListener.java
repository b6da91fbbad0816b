/*
 * Declares the callback that receives the room built when a room form is confirmed.
 */
package com.melrolio.dragon.activities.netbattle;

import com.melrolio.dragon.model.NetBattleData;

public interface RoomListener {

	void onRoomChanged(NetBattleData room);
}
