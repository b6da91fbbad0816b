package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server side of chat (801 versions, 802 lines, 805 send), friends
 * (1751 list, 1752 add, 1753 delete, 1754 strangers) and letters (1951 list, 1952 read, 1953
 * send, 1954 take attachment, 1955 delete one/all). Lines, friendships and letters are kept per
 * player, so what one player sends another sees.
 */
final class SocialActions {

	static final String[] CHANNELS = {"Chat1", "Chat2", "Chat3", "Chat4"};
	static final int MAIL_PRIVATE = 0, MAIL_SYSTEM = 1, MAIL_ATTACHMENT = 2;
	static final int UNREAD = 0, READ = 1, TAKEN = 2;

	private SocialActions() {
	}

	static void register() {
		ServerStandIn.actions.put(801, new ChatVersion());
		ServerStandIn.actions.put(802, new ChatSync());
		ServerStandIn.actions.put(805, new ChatSend());
		ServerStandIn.actions.put(1751, new FriendList());
		ServerStandIn.actions.put(1752, new FriendAdd());
		ServerStandIn.actions.put(1753, new FriendDelete());
		ServerStandIn.actions.put(1754, new StrangerList());
		ServerStandIn.actions.put(1951, new MailList());
		ServerStandIn.actions.put(1952, new MailRead());
		ServerStandIn.actions.put(1953, new MailSend());
		ServerStandIn.actions.put(1954, new MailTake());
		ServerStandIn.actions.put(1955, new MailDelete());
	}

	/* ---------- chat ---------- */

	static List<State.ChatLine> channel(State st, State.Player p, int i, String group) {
		switch (i) {
			case 0:
				return st.world;
			case 1:
				return st.alliance;
			case 2:
				return st.privateOf(p.name);
			default: {
				if (group == null || group.length() == 0)
					return new ArrayList<State.ChatLine>();
				List<State.ChatLine> l = st.groupLines.get(group);
				return l == null ? new ArrayList<State.ChatLine>() : l;
			}
		}
	}

	/** 801: per channel, the number below the last 20 lines, so a new reader sees recent history. */
	static class ChatVersion implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject v = new JSONObject();
			for (int i = 0; i < 4; i++) {
				List<State.ChatLine> l = channel(st, p, i, p.room == null ? null : p.room.chatSign);
				v.put(CHANNELS[i], l.size() > 20 ? l.get(l.size() - 21).no : 0);
			}
			return new JSONObject().put("ChatVersions", v);
		}
	}

	static JSONObject lineJson(State st, State.Player p, State.ChatLine c, boolean privateLine) throws JSONException {
		boolean mine = c.from.equals(p.name);
		JSONObject j = new JSONObject().put("NO", c.no).put("Time", c.time).put("Data", c.data).put("Myself", mine ? 1 : 0)
				.put("PR1", c.pic);
		if (privateLine) {
			String other = mine ? c.to : c.from;
			State.Player o = st.player(other);
			int level = o == null ? c.level : o.level;
			j.put("To", other).put("ST1", level).put("ST2", level);
		} else {
			j.put("From", c.from).put("ST1", c.level);
		}
		return j;
	}

	/** 802: the lines above the numbers the client has, per channel (at most 50). */
	static class ChatSync implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject versions = req.optJSONObject("ChatVersions");
			String group = req.optString("GroupName", "");
			JSONObject info = new JSONObject();
			for (int i = 0; i < 4; i++) {
				int from = versions == null ? 0 : versions.optInt(CHANNELS[i], 0);
				List<State.ChatLine> l = channel(st, p, i, group);
				JSONArray a = new JSONArray();
				int start = Math.max(0, l.size() - 50);
				for (int k = start; k < l.size(); k++)
					if (l.get(k).no > from)
						a.put(lineJson(st, p, l.get(k), i == 2));
				info.put(CHANNELS[i], a);
			}
			return new JSONObject().put("ChatInfo", info);
		}
	}

	/** 805: a line to the world, alliance, one player (To) or the player's room group. */
	static class ChatSend implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String text = ServerStandIn.strArg(req, "Message");
			int room = ServerStandIn.intArg(req, "ChatRoom");
			if (text.trim().length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "Nothing to send");
			if (text.length() > 256)
				text = text.substring(0, 256);
			switch (room) {
				case 1:
					add(st.world, st.chatLine(p, "", text));
					break;
				case 2:
					add(st.alliance, st.chatLine(p, "", text));
					break;
				case 3: {
					String to = ServerStandIn.strArg(req, "To");
					State.Player o = st.player(to);
					if (o == null)
						ServerStandIn.fail(State.ERR_NO_USER, "No player named " + to);
					add(st.privateOf(p.name), st.chatLine(p, to, text));
					if (o != p)
						add(st.privateOf(to), st.chatLine(p, to, text));
					break;
				}
				case 4: {
					if (p.room == null)
						ServerStandIn.fail(State.ERR_ROOM, "You are not in a room");
					List<State.ChatLine> l = st.groupLines.get(p.room.chatSign);
					if (l == null) {
						l = new ArrayList<State.ChatLine>();
						st.groupLines.put(p.room.chatSign, l);
					}
					add(l, st.chatLine(p, "", text));
					break;
				}
				default:
					ServerStandIn.fail(State.ERR_GENERAL, "No such chat channel");
			}
			return ServerStandIn.ok();
		}
	}

	/** Lines are numbered per channel list (the client counts them per channel). */
	static void add(List<State.ChatLine> l, State.ChatLine c) {
		c.no = (l.isEmpty() ? 0 : l.get(l.size() - 1).no) + 1;
		l.add(c);
		while (l.size() > 200)
			l.remove(0);
	}

	/* ---------- friends ---------- */

	static JSONObject card(State st, State.Player o) throws JSONException {
		return new JSONObject().put("USER_NAME", o.name).put("LEVEL", o.level).put("IS_ONLINE", st.online(o)).put("PIC_ID", 1);
	}

	/** The friend list, online friends first. */
	static JSONObject friends(State st, State.Player p) throws JSONException {
		JSONArray on = new JSONArray(), off = new JSONArray();
		for (String n : p.friends) {
			State.Player o = st.player(n);
			if (o != null)
				(st.online(o) ? on : off).put(card(st, o));
		}
		for (int i = 0; i < off.length(); i++)
			on.put(off.get(i));
		return new JSONObject().put("FRIEND_LIST", on);
	}

	static class FriendList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return friends(st, p);
		}
	}

	/** 1752: befriend a player by name (both sides). */
	static class FriendAdd implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "USER_NAME").trim();
			if (name.length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "Enter a name");
			State.Player o = st.player(name);
			if (o == null)
				ServerStandIn.fail(State.ERR_NO_USER, "No player named " + name);
			if (o == p)
				ServerStandIn.fail(State.ERR_GENERAL, "You cannot add yourself");
			if (p.friends.contains(name))
				ServerStandIn.fail(State.ERR_GENERAL, name + " is already your friend");
			p.friends.add(name);
			o.friends.add(p.name);
			return friends(st, p);
		}
	}

	/** 1753: end a friendship (both sides). */
	static class FriendDelete implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "USER_NAME");
			if (!p.friends.remove(name))
				ServerStandIn.fail(State.ERR_GENERAL, name + " is not your friend");
			State.Player o = st.player(name);
			if (o != null)
				o.friends.remove(p.name);
			return friends(st, p);
		}
	}

	/** 1754: up to ten players who are not friends yet, online ones first. */
	static class StrangerList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray on = new JSONArray(), off = new JSONArray();
			for (State.Account a : st.accountsByName.values()) {
				State.Player o = a.player;
				if (o == p || p.friends.contains(o.name))
					continue;
				(st.online(o) ? on : off).put(card(st, o));
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < on.length() && list.length() < 10; i++)
				list.put(on.get(i));
			for (int i = 0; i < off.length() && list.length() < 10; i++)
				list.put(off.get(i));
			return new JSONObject().put("STRANGER_LIST", list);
		}
	}

	/* ---------- letters ---------- */

	static JSONObject mails(State.Player p) throws JSONException {
		JSONArray a = new JSONArray();
		for (State.Mail m : p.mails) {
			JSONObject j = new JSONObject().put("INDEX", m.index).put("TYPE", m.type).put("STATE", m.state)
					.put("TITLE", m.title).put("CONTENT", m.content).put("SEND_TIME", m.sendTime).put("READ_TIME", m.readTime)
					.put("SENDER_NAME", m.sender);
			if (m.attachId != 0)
				j.put("ATTACHMENT", new JSONObject().put("ID", m.attachId).put("COUNT", m.attachCount).put("EXPIRE_TIME", ""));
			a.put(j);
		}
		return new JSONObject().put("MAIL_LIST", a);
	}

	static State.Mail mail(State.Player p, int index) {
		for (State.Mail m : p.mails)
			if (m.index == index)
				return m;
		ServerStandIn.fail(State.ERR_GENERAL, "No such letter");
		return null;
	}

	static class MailList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return mails(p);
		}
	}

	static class MailRead implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Mail m = mail(p, ServerStandIn.intArg(req, "MAIL_INDEX"));
			if (m.state == UNREAD) {
				m.state = READ;
				m.readTime = ServerStandIn.now() / 1000L;
			}
			return mails(p);
		}
	}

	/** 1953: a private letter to a player by name. */
	static class MailSend implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String to = ServerStandIn.strArg(req, "RECEIVER").trim();
			String title = ServerStandIn.strArg(req, "TITLE");
			String content = ServerStandIn.strArg(req, "CONTENT");
			if (to.length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "Enter the receiver");
			State.Player o = st.player(to);
			if (o == null)
				ServerStandIn.fail(State.ERR_NO_USER, "No player named " + to);
			if (title.trim().length() == 0 && content.trim().length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "The letter is empty");
			State.Mail m = new State.Mail();
			m.type = MAIL_PRIVATE;
			m.title = title;
			m.content = content;
			m.sender = p.name;
			st.addMail(o, m);
			return ServerStandIn.ok();
		}
	}

	/** 1954: take a letter's attachment into the bag. */
	static class MailTake implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Mail m = mail(p, ServerStandIn.intArg(req, "MAIL_INDEX"));
			if (m.attachId == 0 || m.state == TAKEN)
				ServerStandIn.fail(State.ERR_NOT_READY, "Nothing to take");
			if (!st.addItem(p, m.attachId, m.attachCount))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			m.state = TAKEN;
			return mails(p);
		}
	}

	/** 1955: delete one letter (MAIL_INDEX) or every letter of a tab (DELETE_ALL = type). */
	static class MailDelete implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (req.has("DELETE_ALL")) {
				int type = ServerStandIn.intArg(req, "DELETE_ALL");
				for (Iterator<State.Mail> it = p.mails.iterator(); it.hasNext();) {
					State.Mail m = it.next();
					// letters with an attachment not yet taken stay
					if (m.type == type && !(m.attachId != 0 && m.state != TAKEN))
						it.remove();
				}
			} else {
				p.mails.remove(mail(p, ServerStandIn.intArg(req, "MAIL_INDEX")));
			}
			return mails(p);
		}
	}
}
