package standin.server;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's passport and session server side: passport login (101), guest entry
 * (102), game-server login (104), server list (112), version/channel/player start-up (1103, 1201,
 * 1220, 1303, 1301), guide progress (1211), register (989105), password change (1217),
 * keep-alive/pull (0, 202) and push acknowledgement (203).
 */
final class LoginActions {

	static final String[] SERVERS = {"Server 1", "Server 2"};
	static final String[] CHANNELS = {"Channel 1", "Channel 2", "Channel 3"};

	private LoginActions() {
	}

	static void register() {
		ServerStandIn.passport.put(101, new PassportLogin());
		ServerStandIn.passport.put(102, new EnterGame());
		ServerStandIn.passport.put(112, new ServerList());
		ServerStandIn.passport.put(104, new GameLogin());
		ServerStandIn.actions.put(1103, new Version());
		ServerStandIn.actions.put(1201, new PlayerInfo());
		ServerStandIn.actions.put(1220, new PlayerStats());
		ServerStandIn.actions.put(1303, new RegionList());
		ServerStandIn.actions.put(1301, new RegionSelect());
		ServerStandIn.actions.put(1211, new GuideProgress());
		ServerStandIn.actions.put(989105, new Register());
		ServerStandIn.actions.put(1217, new ChangePassword());
		ServerStandIn.actions.put(202, new Pull());
		ServerStandIn.actions.put(203, new Pull());
	}

	static JSONObject loginReply(State st, State.Account a) throws JSONException {
		return new JSONObject().put("Url", st.gameUrl).put("AUTH_KEY", a.authKey).put("Name", a.name);
	}

	/** 101: Name with Password (Base64 MD5) or with the stored AUTH_KEY. */
	static class PassportLogin implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "Name");
			State.Account a = st.accountsByName.get(name);
			if (a == null)
				ServerStandIn.fail(State.ERR_NO_USER, "No account named " + name);
			if (req.has("Password")) {
				if (!a.passwordMd5.equals(req.optString("Password")))
					ServerStandIn.fail(State.ERR_PASSWORD, "Wrong password");
				st.rekey(a);
			} else if (!a.authKey.equals(req.optString("AUTH_KEY"))) {
				ServerStandIn.fail(State.ERR_PASSWORD, "Login expired, enter the password");
			}
			return loginReply(st, a);
		}
	}

	/** 102: enter a server as this device's guest (created on first entry). */
	static class EnterGame implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int sid = req.has("SID") ? ServerStandIn.intArg(req, "SID") : 1;
			if (sid < 1 || sid > SERVERS.length)
				ServerStandIn.fail(1002, "No such server");
			String device = ServerStandIn.strArg(req, "DeviceID");
			State.Account a = device.length() > 0 ? st.accountsByDevice.get(device) : null;
			if (a == null) {
				String name;
				do {
					name = "Guest" + (st.nextGuest++);
				} while (st.accountsByName.containsKey(name));
				a = st.createAccount(name, "", device.length() > 0 ? device : null);
			}
			a.player.serverId = sid;
			return loginReply(st, a);
		}
	}

	/** 112: the server list, and the expansion base URL when asked. */
	static class ServerList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (int i = 0; i < SERVERS.length; i++)
				list.put(new JSONObject().put("SID", i + 1).put("Desc", SERVERS[i]));
			JSONObject r = new JSONObject().put("ServerList", list);
			if (req.optBoolean("FETCH_URL"))
				r.put("PackageUrl", st.gameUrl.replace(ServerStandIn.GAME_PATH, "/xapk/"));
			return r;
		}
	}

	/** 104: the game server accepts the auth key the passport handed out for this name. */
	static class GameLogin implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Account a = st.accountsByKey.get(req.optString("AUTH_KEY"));
			if (a == null || !a.name.equals(req.optString("Name")))
				ServerStandIn.fail(State.ERR_NO_USER, "Please log in again");
			a.player.lastSeen = ServerStandIn.now();
			return ServerStandIn.ok();
		}
	}

	/** 1103: the client version check, then the server id and tutorial state. */
	static class Version implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String v = req.optString("VERSION", "");
			if (v.length() == 0 || v.compareTo("0.001.20130205.150000") < 0)
				ServerStandIn.fail(6, "Your version is not the latest");
			State.StageRecord first = p.stages.get("pve101e");
			int tutor = first != null && first.state == 2 ? 0 : 1;
			return new JSONObject().put("SERVER_ID", p.serverId).put("TUTOR", tutor);
		}
	}

	static int secsToMidnight() {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) ((c.getTimeInMillis() - now) / 1000L);
	}

	static int vipSecs(State.Player p) {
		if (!p.vip)
			return 0;
		long left = (p.vipEnd - ServerStandIn.now()) / 1000L;
		if (left <= 0) {
			p.vip = false;
			return 0;
		}
		return (int) left;
	}

	/** 1201: the player's record. */
	static class PlayerInfo implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject r = new JSONObject();
			r.put("EMAIL", p.email);
			r.put("IS_CHANGE_USER_INFO", p.changedInfo);
			r.put("USER_NAME", p.name);
			r.put("FREE_MONEY", p.gold);
			r.put("CASH_MONEY", p.crystals);
			r.put("EXP", p.exp);
			r.put("LEVEL", p.level);
			r.put("USING_PET_NAME", p.usingPet);
			int vip = vipSecs(p);
			r.put("IS_VIP", p.vip);
			r.put("VIP_EXPIRE_SECS", vip);
			r.put("IS_FIRST_TIME_LOGIN", p.firstLogin);
			r.put("NOW_EXPLOIT", p.exploit);
			r.put("TOTAL_EXPLOIT", p.totalExploit);
			r.put("SERVER_ID", p.serverId);
			r.put("FORCE_COST", 5);
			r.put("SECS_TO_MIDNIGHT", secsToMidnight());
			r.put("SERVER_TIME", ServerStandIn.now() / 1000L);
			JSONObject tutor = new JSONObject().put("VER", 2);
			// every guide key is sent (GuideManager unboxes each); a new player has them all at 1
			// (on) or -1 (done), as the stand-in is set
			int fresh = st.guidesForNewPlayers ? 1 : -1;
			tutor.put("MAIN", fresh);
			for (String g : State.GUIDES)
				tutor.put(g, fresh);
			for (Map.Entry<String, Integer> e : p.tutor.entrySet())
				tutor.put(e.getKey(), e.getValue());
			r.put("TUTOR_INFO", tutor);
			return r;
		}
	}

	static int rankOf(State st, State.Player p, boolean byPvp) {
		int rank = 1;
		for (State.Account a : st.accountsByName.values()) {
			State.Player o = a.player;
			if (o != p && (byPvp ? o.pvpScore > p.pvpScore : o.totalExploit > p.totalExploit))
				rank++;
		}
		return rank;
	}

	/** 1220: level, exp and the combat/rank numbers of the main screen. */
	static class PlayerStats implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject r = new JSONObject();
			r.put("LV", p.level);
			r.put("EXP", p.exp);
			r.put("VCD", vipSecs(p));
			r.put("NE", p.exploit);
			r.put("PWP", p.pvpScore);
			r.put("PS", p.monthScore);
			r.put("PR", rankOf(st, p, true));
			r.put("APF", 1);
			r.put("APS", p.pvpScore);
			r.put("APR", rankOf(st, p, true));
			r.put("LAPR", rankOf(st, p, true));
			r.put("TS", p.totalExploit);
			r.put("TR", rankOf(st, p, false));
			r.put("LTR", rankOf(st, p, false));
			return r;
		}
	}

	/** 1303: the channels with their load (players online there). */
	static class RegionList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (int i = 0; i < CHANNELS.length; i++) {
				int online = 0;
				for (State.Account a : st.accountsByName.values())
					if (a.player.regionId == i + 1 && st.online(a.player))
						online++;
				list.put(new JSONObject().put("ID", i + 1).put("STATUS", online >= 50 ? 2 : online >= 20 ? 1 : 0)
						.put("NAME", CHANNELS[i]));
			}
			return new JSONObject().put("REGION_LIST", list);
		}
	}

	/** 1301: enter a channel; after this the player is no longer a first-time player. */
	static class RegionSelect implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int region = ServerStandIn.intArg(req, "REGION_ID");
			if (region < 1 || region > CHANNELS.length)
				ServerStandIn.fail(State.ERR_GENERAL, "No such channel");
			p.regionId = region;
			p.firstLogin = false;
			return ServerStandIn.ok();
		}
	}

	/** 1211: the guide progress as flat key/value fields; answers with the bag. */
	static class GuideProgress implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray names = req.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String k = names.getString(i);
				if (k.equals("GAMEPLAY_ID") || k.equals("ACTION") || k.equals("ACTION_KEY") || k.equals("AUTH_KEY"))
					continue;
				try {
					p.tutor.put(k, Integer.parseInt(req.get(k).toString().trim()));
				} catch (NumberFormatException e) {
				}
			}
			return st.packageInfo(p);
		}
	}

	/** 989105: turn the guest account into a named one with a password. */
	static class Register implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "NAME").trim();
			String password = ServerStandIn.strArg(req, "PASSWORD");
			String inviter = ServerStandIn.strArg(req, "INVITED_BY");
			String email = ServerStandIn.strArg(req, "EMAIL");
			if (name.length() == 0 || password.length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "Name and password are needed");
			if (p.account.registered)
				ServerStandIn.fail(State.ERR_GENERAL, "This account is already registered");
			if (!name.equals(p.name) && st.accountsByName.containsKey(name))
				ServerStandIn.fail(State.ERR_NAME_TAKEN, "The name is taken");
			State.Account a = p.account;
			st.rename(a, name);
			a.passwordMd5 = State.md5Base64(password);
			a.registered = true;
			p.email = email;
			p.changedInfo = true;
			st.rekey(a);
			MainActions.progress(st, p);
			State.Player by = st.player(inviter);
			if (by != null && by != p) {
				by.gold += 500;
				State.Mail m = new State.Mail();
				m.title = "Invitation";
				m.content = name + " joined on your invitation.";
				m.sender = "System";
				st.addMail(by, m);
			}
			return new JSONObject().put("NAME", name).put("PASSWORD", password)
					.put("HTTP_RESPONSE", new JSONObject().put("AUTH_KEY", a.authKey))
					.put("INVITED_BY", inviter).put("EMAIL", email);
		}
	}

	/** 1217: change the password (old one as typed) and the e-mail. */
	static class ChangePassword implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String old = ServerStandIn.strArg(req, "OLD_PWD");
			String now = ServerStandIn.strArg(req, "NEW_PWD");
			if (!p.account.passwordMd5.equals(State.md5Base64(old)) && !p.account.passwordMd5.equals(old))
				ServerStandIn.fail(State.ERR_PASSWORD, "Wrong password");
			if (now.length() > 0)
				p.account.passwordMd5 = State.md5Base64(now);
			if (req.has("EMAIL"))
				p.email = ServerStandIn.strArg(req, "EMAIL");
			return new JSONObject().put("EMAIL", p.email);
		}
	}

	/** 202 pull (pushes ride in DE_NOTIF) and 203 push acknowledgement. */
	static class Pull implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (req.optInt("ACTION") == 202 && req.has("Version"))
				p.notifyVersion = Math.max(p.notifyVersion, req.optInt("Version", 0));
			return ServerStandIn.ok();
		}
	}
}
