package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server side of multiplayer rooms: lobby (1304), room list (1403),
 * create/join/quick join/join by invitation (1401, 1402, 1405, 1212), waiting room (1504 refresh,
 * 1501 ready, 1500 start, 1505/1506/1507 start handshake, 1509 kick, 1511 invite with push 4,
 * 1503 leave), the battle's net packets (1600 enter, 1601-1604, 1607, 1618, 1619, passed between
 * the players of a room), the PvP result (1606 report, 1610 result) and leaving the battle (1613).
 * Rooms and slots are shared, so two players in one room see each other.
 */
final class RoomActions {

	static final int WAITING = 0, COUNTING = 2;
	/** The waiting room's error code for a player who was kicked out. */
	static final int ERR_KICKED = 203;
	static final long REPORT_WAIT_MS = 6000;

	private RoomActions() {
	}

	static void register() {
		ServerStandIn.actions.put(1304, new Lobby());
		ServerStandIn.actions.put(1403, new RoomList());
		ServerStandIn.actions.put(1401, new Create());
		ServerStandIn.actions.put(1402, new Join());
		ServerStandIn.actions.put(1405, new QuickJoin());
		ServerStandIn.actions.put(1212, new InvitedJoin());
		ServerStandIn.actions.put(1404, new Refresh());
		ServerStandIn.actions.put(1504, new Refresh());
		ServerStandIn.actions.put(1501, new Ready());
		ServerStandIn.actions.put(1500, new Start());
		ServerStandIn.actions.put(1505, new MemberStart());
		ServerStandIn.actions.put(1506, new MasterWait());
		ServerStandIn.actions.put(1507, new CancelStart());
		ServerStandIn.actions.put(1509, new Kick());
		ServerStandIn.actions.put(1511, new Invite());
		ServerStandIn.actions.put(1503, new Leave());
		ServerStandIn.actions.put(1600, new EnterBattle());
		for (int code : new int[] {1601, 1602, 1603, 1604, 1607, 1618, 1619})
			ServerStandIn.actions.put(code, new Packet());
		ServerStandIn.actions.put(1606, new Report());
		ServerStandIn.actions.put(1610, new PvpResult());
		ServerStandIn.actions.put(1613, new LeaveBattle());
	}

	static JSONObject roomJson(State st, State.Room r) throws JSONException {
		JSONObject j = new JSONObject().put("ROOM_ID", r.id).put("ROOM_STATE", r.state).put("ROOM_TYPE", r.type)
				.put("ROOM_NAME", r.name).put("ROOM_MASTER_SLOT_INDEX", r.masterSlot).put("SCENE_ID", r.sceneId)
				.put("CHAT_SIGN", r.chatSign).put("DIFFICULTY", r.difficulty);
		JSONArray slots = new JSONArray();
		for (int i = 0; i < r.maxSlots; i++) {
			State.Player o = r.slots[i];
			JSONObject s = new JSONObject().put("SLOT_INDEX", i).put("EXIST", o == null ? 0 : 1);
			if (o != null) {
				State.Pet pet = o.pets.get(o.usingPet);
				s.put("USER_NAME", o.name).put("READY", r.ready[i] || i == r.masterSlot ? 1 : 0)
						.put("DISCONNECT_PERCENT", st.online(o) ? 0 : 100).put("IS_VIP", LoginActions.vipSecs(o) > 0)
						.put("TOTAL_EXPLOIT", o.totalExploit).put("TANK_TYPE", pet == null ? 101 : pet.type)
						.put("CRITICAL_CHANCE", pet == null ? 0 : pet.crit).put("HP", pet == null ? 100 : pet.hp)
						.put("MP", pet == null ? 50 : pet.mp).put("LEVEL", pet == null ? o.level : pet.level);
			}
			slots.put(s);
		}
		return j.put("SLOT_LIST", slots);
	}

	static State.Room myRoom(State.Player p) {
		if (p.room == null) {
			if (p.kickedFrom != 0) {
				p.kickedFrom = 0;
				ServerStandIn.fail(ERR_KICKED, "You were kicked out of the room");
			}
			ServerStandIn.fail(State.ERR_ROOM, "You are not in a room");
		}
		return p.room;
	}

	static void enter(State st, State.Player p, State.Room r, String password) {
		if (p.room == r)
			return;
		if (r.password.length() > 0 && !r.password.equals(password))
			ServerStandIn.fail(State.ERR_ROOM_PASSWORD, "Wrong room password");
		if (r.state != WAITING || r.inBattle)
			ServerStandIn.fail(State.ERR_ROOM, "The game in this room has started");
		int free = -1;
		for (int i = 0; i < r.maxSlots && free < 0; i++)
			if (r.slots[i] == null)
				free = i;
		if (free < 0)
			ServerStandIn.fail(State.ERR_ROOM_FULL, "The room is full");
		st.leaveRoom(p);
		r.slots[free] = p;
		r.ready[free] = false;
		p.room = r;
		p.kickedFrom = 0;
	}

	static State.Room room(State st, int id) {
		State.Room r = st.rooms.get(id);
		if (r == null)
			ServerStandIn.fail(State.ERR_ROOM, "The room is gone");
		return r;
	}

	/** 1304: choose the lobby (1 PvP, 2 boss, 3 arena). */
	static class Lobby implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int type = ServerStandIn.intArg(req, "LOBBY_TYPE");
			if (type < 1 || type > 3)
				ServerStandIn.fail(State.ERR_GENERAL, "No such lobby");
			p.lobbyType = type;
			return ServerStandIn.ok();
		}
	}

	static class RoomList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (State.Room r : st.rooms.values()) {
				if (r.lobbyType != p.lobbyType)
					continue;
				State.Player master = r.slots[r.masterSlot];
				list.put(new JSONObject().put("ID", r.id).put("NAME", r.name).put("DIFFICULTY", r.difficulty)
						.put("MASTER", master == null ? "" : master.name).put("MAX_SLOT_COUNT", r.maxSlots)
						.put("NOW_SLOT_COUNT", st.usedSlots(r)).put("PASSWORD", r.password)
						.put("TYPE", r.type).put("SCENE_ID", r.sceneId).put("STATUS", r.inBattle || r.state != WAITING ? 1 : 0));
			}
			return new JSONObject().put("ROOM_LIST", list);
		}
	}

	/** 1401: a new room with the player as master; boss rooms name a stage, the others a difficulty and team size. */
	static class Create implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "ROOM_NAME").trim();
			if (name.length() == 0)
				name = p.name;
			State.Room r = new State.Room();
			r.id = st.nextRoomId++;
			r.lobbyType = p.lobbyType == 0 ? 1 : p.lobbyType;
			r.type = ServerStandIn.intArg(req, "ROOM_TYPE");
			r.name = name;
			r.password = ServerStandIn.strArg(req, "PASSWORD");
			r.chatSign = "room" + r.id;
			if (req.has("N_VS_N")) {
				r.difficulty = ServerStandIn.intArg(req, "DIFFICULTY");
				r.nvn = Math.max(1, Math.min(2, ServerStandIn.intArg(req, "N_VS_N") + 1)); // 0 = 1v1 ... 3 = 4v4; four slots at most
				r.maxSlots = 2 * r.nvn;
				r.sceneId = BattleActions.stageName(1, 1 + Math.max(0, Math.min(r.difficulty, st.mapStages.get(1) - 1)));
			} else {
				r.sceneId = ServerStandIn.strArg(req, "SCENE_ID");
				if (BattleActions.parseStage(st, r.sceneId) == null)
					ServerStandIn.fail(State.ERR_GENERAL, "No such stage");
				r.maxSlots = 4;
			}
			st.leaveRoom(p);
			r.slots[0] = p;
			r.masterSlot = 0;
			p.room = r;
			st.rooms.put(r.id, r);
			return roomJson(st, r);
		}
	}

	static class Join implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = room(st, ServerStandIn.intArg(req, "ROOM_ID"));
			enter(st, p, r, ServerStandIn.strArg(req, "PASSWORD"));
			return roomJson(st, r);
		}
	}

	/** 1405: the first open room of the lobby without a password. */
	static class QuickJoin implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			for (State.Room r : st.rooms.values()) {
				if (r.lobbyType == p.lobbyType && r.password.length() == 0 && r.state == WAITING && !r.inBattle
						&& st.usedSlots(r) < r.maxSlots) {
					enter(st, p, r, "");
					return roomJson(st, r);
				}
			}
			ServerStandIn.fail(State.ERR_ROOM, "No open room; create one");
			return null;
		}
	}

	/** 1212: join the room of an invitation. */
	static class InvitedJoin implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = room(st, ServerStandIn.intArg(req, "ROOM_ID"));
			p.lobbyType = r.lobbyType;
			enter(st, p, r, ServerStandIn.strArg(req, "PASSWORD"));
			return ServerStandIn.ok();
		}
	}

	static class Refresh implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			// a start nobody confirmed in 30 s ends
			if (r.state == COUNTING && ServerStandIn.now() - r.startedAt > 30000 && !r.inBattle)
				cancel(r);
			return roomJson(st, r);
		}
	}

	static class Ready implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			int slot = st.slotOf(r, p);
			if (slot == r.masterSlot)
				ServerStandIn.fail(State.ERR_GENERAL, "The master starts the game");
			r.ready[slot] = ServerStandIn.intArg(req, "READY") == 1;
			return ServerStandIn.ok();
		}
	}

	static void cancel(State.Room r) {
		r.state = WAITING;
		r.confirmed.clear();
		for (int i = 0; i < r.maxSlots; i++)
			r.ready[i] = false;
	}

	/** 1500: the master starts when every other player is ready (and, in PvP, the teams are full). */
	static class Start implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (st.slotOf(r, p) != r.masterSlot)
				ServerStandIn.fail(State.ERR_GENERAL, "Only the master can start");
			for (int i = 0; i < r.maxSlots; i++)
				if (r.slots[i] != null && i != r.masterSlot && !r.ready[i])
					ServerStandIn.fail(State.ERR_NOT_READY, "Not everyone is ready");
			if (r.lobbyType != 2 && st.usedSlots(r) < 2)
				ServerStandIn.fail(State.ERR_NOT_READY, "Wait for an opponent");
			r.state = COUNTING;
			r.startedAt = ServerStandIn.now();
			r.confirmed.clear();
			r.confirmed.add(p.name);
			return ServerStandIn.ok();
		}
	}

	/** 1505: a ready player asks whether the master has started; not yet = an error to retry. */
	static class MemberStart implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (r.state != COUNTING)
				ServerStandIn.fail(State.ERR_START_RETRY, "Waiting for the master");
			r.confirmed.add(p.name);
			return ServerStandIn.ok();
		}
	}

	/** 1506: the master waits until every ready player confirmed (213 = retry). */
	static class MasterWait implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (r.state != COUNTING)
				ServerStandIn.fail(State.ERR_GENERAL, "The start was cancelled");
			for (int i = 0; i < r.maxSlots; i++)
				if (r.slots[i] != null && !r.confirmed.contains(r.slots[i].name))
					ServerStandIn.fail(State.ERR_START_RETRY, "Waiting for the players");
			return ServerStandIn.ok();
		}
	}

	/** 1507: the countdown ran out; back to waiting. */
	static class CancelStart implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (!r.inBattle)
				cancel(r);
			return ServerStandIn.ok();
		}
	}

	static class Kick implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			int slot = ServerStandIn.intArg(req, "KICK_SLOT_INDEX");
			if (st.slotOf(r, p) != r.masterSlot)
				ServerStandIn.fail(State.ERR_GENERAL, "Only the master can kick");
			if (slot < 0 || slot >= r.maxSlots || r.slots[slot] == null || slot == r.masterSlot)
				ServerStandIn.fail(State.ERR_GENERAL, "Nobody to kick there");
			State.Player o = r.slots[slot];
			st.leaveRoom(o);
			o.kickedFrom = r.id;
			return ServerStandIn.ok();
		}
	}

	/** 1511: invite a friend; the friend gets push 4 with the room. */
	static class Invite implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			String name = ServerStandIn.strArg(req, "FRIEND_NAME");
			State.Player o = st.player(name);
			if (o == null)
				ServerStandIn.fail(State.ERR_NO_USER, "No player named " + name);
			if (o.room == r)
				ServerStandIn.fail(State.ERR_GENERAL, name + " is in the room already");
			st.push(o, 4, new JSONObject().put("REGION_ID", p.regionId).put("LOBBY_TYPE", r.lobbyType).put("ROOM_ID", r.id)
					.put("PASSWORD", r.password).put("USER_NAME", p.name).put("SCENE_ID", r.sceneId));
			return ServerStandIn.ok();
		}
	}

	static class Leave implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			myRoom(p);
			st.leaveRoom(p);
			return ServerStandIn.ok();
		}
	}

	/* ---------- the battle ---------- */

	/** 1600: enter the battle once everyone confirmed (301 = retry); the room becomes the battle's data. */
	static class EnterBattle implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (r.state != COUNTING && !r.inBattle)
				ServerStandIn.fail(State.ERR_GENERAL, "The game has not started");
			if (!r.inBattle) {
				for (int i = 0; i < r.maxSlots; i++)
					if (r.slots[i] != null && !r.confirmed.contains(r.slots[i].name))
						ServerStandIn.fail(State.ERR_BATTLE_RETRY, "Waiting for the players");
				r.inBattle = true;
				r.packets.clear();
				r.reports.clear();
				r.firstReport = 0;
				r.result = null;
			}
			p.packetSeen = 0;
			return roomJson(st, r).put("SLOT_IDX", st.slotOf(r, p)).put("SEED", r.id * 7919 + r.startedAt % 1000);
		}
	}

	/** In-battle packets: stored for the room; the reply carries the other players' packets not yet seen. */
	static class Packet implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (!r.inBattle)
				ServerStandIn.fail(State.ERR_GENERAL, "No battle in this room");
			int slot = st.slotOf(r, p);
			JSONObject packet = new JSONObject();
			for (java.util.Iterator<String> it = req.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("AUTH_KEY") && !k.equals("GAMEPLAY_ID") && !k.equals("ACTION_KEY"))
					packet.put(k, req.get(k));
			}
			packet.put("FROM_SLOT", slot).put("NO", r.packets.size() + 1);
			r.packets.add(packet);
			JSONArray others = new JSONArray();
			for (int i = p.packetSeen; i < r.packets.size(); i++)
				if (r.packets.get(i).optInt("FROM_SLOT") != slot)
					others.put(r.packets.get(i));
			p.packetSeen = r.packets.size();
			return new JSONObject().put("SLOT_IDX", slot).put("PACKETS", others);
		}
	}

	/** 1606: a player's damage report at the end of a PvP battle. */
	static class Report implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (!r.inBattle)
				ServerStandIn.fail(State.ERR_GENERAL, "No battle in this room");
			r.reports.put(p.name, new JSONObject().put("ATTACK_RATE", req.optInt("ATTACK_RATE"))
					.put("DAMAGE_SUM", req.optInt("DAMAGE_SUM")).put("DAMAGE_MAX", req.optInt("DAMAGE_MAX"))
					.put("ENEMY_KILL", req.optInt("ENEMY_KILL")));
			if (r.firstReport == 0)
				r.firstReport = ServerStandIn.now();
			// the report is kept; until the others finished the game is "not complete" (303 = retry)
			if (!allReported(st, r))
				ServerStandIn.fail(State.ERR_RESULT_RETRY, "The others have not finished");
			return ServerStandIn.ok();
		}
	}

	/**
	 * 1610: the result once every player reported (or the wait ran out; 303 = retry): the team
	 * with more damage wins; scores, month scores, dragon exp and a drop for the winners.
	 */
	static class PvpResult implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Room r = myRoom(p);
			if (!r.inBattle && r.result == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No battle in this room");
			if (r.result == null) {
				if (!allReported(st, r))
					ServerStandIn.fail(State.ERR_RESULT_RETRY, "The others have not finished");
				r.result = result(st, r);
				r.inBattle = false;
				cancel(r);
			}
			return new JSONObject().put("BATTLE_RESULT", r.result);
		}
	}

	/** Every player of the room reported, or the wait for the others ran out. */
	static boolean allReported(State st, State.Room r) {
		for (int i = 0; i < r.maxSlots; i++)
			if (r.slots[i] != null && !r.reports.containsKey(r.slots[i].name))
				return r.firstReport != 0 && ServerStandIn.now() - r.firstReport >= REPORT_WAIT_MS;
		return true;
	}

	static JSONArray result(State st, State.Room r) throws JSONException {
		int half = Math.max(1, r.maxSlots / 2);
		long[] damage = new long[2];
		for (int i = 0; i < r.maxSlots; i++) {
			State.Player o = r.slots[i];
			if (o != null && r.reports.containsKey(o.name))
				damage[i < half ? 0 : 1] += r.reports.get(o.name).optInt("DAMAGE_SUM");
		}
		int winner = damage[0] >= damage[1] ? 0 : 1;
		// team strength: the levels of the dragons in it; beating a stronger team gives extra dragon exp
		int[] strength = new int[2];
		for (int i = 0; i < r.maxSlots; i++) {
			State.Player o = r.slots[i];
			State.Pet pet = o == null ? null : o.pets.get(o.usingPet);
			if (pet != null)
				strength[i < half ? 0 : 1] += pet.level;
		}
		JSONArray rows = new JSONArray();
		for (int i = 0; i < r.maxSlots; i++) {
			State.Player o = r.slots[i];
			if (o == null)
				continue;
			boolean won = (i < half ? 0 : 1) == winner;
			JSONObject rep = r.reports.get(o.name);
			if (rep == null)
				rep = new JSONObject();
			int add = won ? 20 : 5, month = won ? 10 : 2, petExp = won ? 50 : 20;
			int team = i < half ? 0 : 1, extra = won ? 10 * Math.max(0, strength[1 - team] - strength[team]) : 0;
			o.pvpScore += add;
			o.monthScore += month;
			o.totalExploit += add;
			o.exploit += add;
			State.Pet pet = o.pets.get(o.usingPet);
			if (pet != null)
				st.addPetExp(pet, petExp + extra);
			JSONArray items = new JSONArray();
			if (won) {
				int drop = st.boxDrop(r.id + i + o.pvpScore);
				if (st.addItem(o, drop, 1))
					items.put(new JSONObject().put("ID", drop).put("CNT", 1));
				// every 100 PvP points an arena reward, every 50 month points a month reward
				if (o.pvpScore % 100 < add)
					o.arenaRewards.put(State.REVIVE_CARD, (o.arenaRewards.containsKey(State.REVIVE_CARD)
							? o.arenaRewards.get(State.REVIVE_CARD) : 0) + 1);
			}
			if (o.monthScore % 50 < month)
				o.monthRewards.put(State.BOXES[0], (o.monthRewards.containsKey(State.BOXES[0]) ? o.monthRewards.get(State.BOXES[0]) : 0) + 1);
			rows.put(new JSONObject().put("RANK", won ? 1 : 2).put("NAME", o.name).put("ATTACK_RATE", rep.optInt("ATTACK_RATE"))
					.put("DAMAGE_SUM", rep.optInt("DAMAGE_SUM")).put("UID", i).put("ADD_SCORE", add)
					.put("ENEMY_KILL", rep.optInt("ENEMY_KILL")).put("PVP_SCORE", o.pvpScore).put("MONTH_SCORE", o.monthScore)
					.put("ADD_MONTH_SCORE", month).put("EX_PET_EXP", extra).put("ITEM_LIST", items));
		}
		return rows;
	}

	/** 1613: leave the battle (and its room); a room left with one player waits again. */
	static class LeaveBattle implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.room != null) {
				State.Room r = p.room;
				st.leaveRoom(p);
				if (r.inBattle && st.usedSlots(r) <= 1) {
					r.inBattle = false;
					cancel(r);
				}
			}
			return ServerStandIn.ok();
		}
	}
}
