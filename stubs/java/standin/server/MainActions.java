package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server side of the main screen: daily and online rewards (2001, 2002,
 * 2007, 2008), PvP reward lists (1221, 1222), notice page and news (1223, 1224), boss cooldown
 * (1207, 1208), rank lists (1206), tasks (1901, 1903, 1904, 1905), activities (2003), offline
 * stars binding (1218), file check (1107) and the cheat report (1105).
 */
final class MainActions {

	/** Daily login gifts for each consecutive day (the count stops at the last): {days, item index, count}. */
	static final int[][] DAILY = {{1, 0, 1}, {2, 1, 1}, {3, 2, 2}, {4, 1, 2}, {5, 3, 2}, {6, 2, 3}, {7, 0, 5}};
	/** Online reward steps: seconds to wait, coins, exp. */
	static final int[][] STEPS = {{60, 100, 10}, {300, 200, 20}, {600, 400, 40}, {1200, 800, 80}};

	private MainActions() {
	}

	static void register() {
		ServerStandIn.actions.put(2001, new DailyInfo());
		ServerStandIn.actions.put(2002, new DailyClaim());
		ServerStandIn.actions.put(2007, new StepInfo());
		ServerStandIn.actions.put(2008, new StepClaim());
		ServerStandIn.actions.put(1221, new PvpRewards());
		ServerStandIn.actions.put(1222, new PvpRewardClaim());
		ServerStandIn.actions.put(1223, new Notice());
		ServerStandIn.actions.put(1224, new News());
		ServerStandIn.actions.put(1207, new BossCooldown());
		ServerStandIn.actions.put(1208, new BossCooldownClear());
		ServerStandIn.actions.put(1206, new RankList());
		ServerStandIn.actions.put(1901, new MissionList());
		ServerStandIn.actions.put(1903, new MissionDetail());
		ServerStandIn.actions.put(1904, new MissionComplete());
		ServerStandIn.actions.put(1905, new MissionList());
		ServerStandIn.actions.put(2003, new ActivityList());
		ServerStandIn.actions.put(1218, new Standalone());
		ServerStandIn.actions.put(1107, new FileCheck());
		ServerStandIn.actions.put(1105, new CheatReport());
	}

	static int dayNumber() {
		return (int) ((ServerStandIn.now() + java.util.TimeZone.getDefault().getOffset(ServerStandIn.now())) / 86400000L);
	}

	/** Moves the daily gift to a new day: claimable again, consecutive days counted. */
	static void rollDay(State.Player p) {
		int today = dayNumber();
		if (p.dailyDay == 0) {
			p.dailyDay = today;
			p.loginDays = 1;
			p.dailyState = 1;
		} else if (p.dailyDay != today) {
			p.loginDays = p.dailyDay == today - 1 ? p.loginDays + 1 : 1;
			p.dailyDay = today;
			p.dailyState = 1;
		}
	}

	static int dailyItem(State st, int index) {
		return st.itemIds.get(Math.min(index, st.itemIds.size() - 1));
	}

	static int[] dailyGift(int days) {
		int[] gift = DAILY[0];
		for (int[] d : DAILY)
			if (days >= d[0])
				gift = d;
		return gift;
	}

	/** 2001: consecutive days, today's state (TaskStatus2 ordinal) and the gift table. */
	static class DailyInfo implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			rollDay(p);
			JSONArray awards = new JSONArray();
			for (int[] d : DAILY)
				awards.put(new JSONObject().put("NEED_CONTINUOUS_LOGIN_DAYS", d[0]).put("ITEM_ID", dailyItem(st, d[1]))
						.put("ITEM_COUNT", d[2]));
			return new JSONObject().put("LOGIN_EVERYDAY_INFO", new JSONObject()
					.put("CONTINUOUS_LOGIN_DAYS", Math.min(p.loginDays, DAILY.length)).put("STEP_STATE", p.dailyState).put("AWARD_INFO", awards));
		}
	}

	/** 2002: take today's gift (once a day) plus 100 coins per consecutive day. */
	static class DailyClaim implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			rollDay(p);
			if (p.dailyState != 1)
				ServerStandIn.fail(State.ERR_NOT_READY, "Today's gift is already taken");
			int[] gift = dailyGift(p.loginDays);
			if (!st.addItem(p, dailyItem(st, gift[1]), gift[2]))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			p.dailyState = 2;
			p.gold += 100 * Math.min(p.loginDays, 7);
			return new JSONObject().put("LOGIN_EVERYDAY_INFO", new JSONObject()
					.put("CONTINUOUS_LOGIN_DAYS", Math.min(p.loginDays, DAILY.length)).put("STEP_STATE", p.dailyState)).put("FREE_MONEY", p.gold);
		}
	}

	static JSONObject stepInfo(State st, State.Player p) throws JSONException {
		JSONObject info = new JSONObject();
		if (p.step >= STEPS.length) {
			info.put("NOW_STEP", -1).put("STEP_STATE", 2).put("TYPE", 0).put("REWARD_SECS", 0).put("SECS", 0);
			info.put("REWARD", new JSONObject().put("FREE_MONEY", 0).put("EXP", 0).put("ITEM_ID", 0).put("COUNT", 0));
		} else {
			int[] s = STEPS[p.step];
			long secs = (ServerStandIn.now() - p.stepStart) / 1000L;
			info.put("NOW_STEP", p.step).put("STEP_STATE", secs >= s[0] ? 1 : 0).put("TYPE", 1)
					.put("REWARD_SECS", s[0]).put("SECS", Math.min(secs, s[0]));
			info.put("REWARD", new JSONObject().put("FREE_MONEY", s[1]).put("EXP", s[2])
					.put("ITEM_ID", p.step == STEPS.length - 1 ? st.itemIds.get(0) : 0).put("COUNT", p.step == STEPS.length - 1 ? 1 : 0));
		}
		return new JSONObject().put("INFO", info);
	}

	/** 2007: the online reward step with its countdown. */
	static class StepInfo implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return stepInfo(st, p);
		}
	}

	/** 2008: take the online reward when its time has come; the next step starts counting. */
	static class StepClaim implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.step >= STEPS.length)
				throw new ServerStandIn.Failure(State.ERR_NOT_READY, "All online rewards are taken", stepInfo(st, p));
			int[] s = STEPS[p.step];
			if ((ServerStandIn.now() - p.stepStart) / 1000L < s[0])
				throw new ServerStandIn.Failure(State.ERR_NOT_READY, "The reward is not ready yet", stepInfo(st, p));
			p.gold += s[1];
			st.addExp(p, s[2]);
			if (p.step == STEPS.length - 1)
				st.addItem(p, st.itemIds.get(0), 1);
			p.step++;
			p.stepStart = ServerStandIn.now();
			return stepInfo(st, p);
		}
	}

	static JSONArray rewardList(Map<Integer, Integer> m) throws JSONException {
		JSONArray a = new JSONArray();
		for (Map.Entry<Integer, Integer> e : m.entrySet())
			a.put(new JSONObject().put("ID", e.getKey()).put("CNT", e.getValue()));
		return a;
	}

	/** 1221: rewards waiting from the arena and the PvP month. */
	static class PvpRewards implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return new JSONObject().put("PVP_ARENA", rewardList(p.arenaRewards)).put("PVP_MONTH_SCORE", rewardList(p.monthRewards));
		}
	}

	/** 1222: take one of the two lists into the bag. */
	static class PvpRewardClaim implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String type = ServerStandIn.strArg(req, "TYPE");
			Map<Integer, Integer> m = "PVP_ARENA".equals(type) ? p.arenaRewards : "PVP_MONTH_SCORE".equals(type) ? p.monthRewards : null;
			if (m == null)
				ServerStandIn.fail(State.ERR_GENERAL, "Unknown reward type");
			if (m.isEmpty())
				ServerStandIn.fail(State.ERR_NOT_READY, "No reward to take");
			if (p.bag.size() + m.size() > p.bagSize)
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			for (Map.Entry<Integer, Integer> e : m.entrySet())
				st.addItem(p, e.getKey(), e.getValue());
			m.clear();
			return new JSONObject().put(type, new JSONArray());
		}
	}

	/** 1223: the notice board page; OPEN 1 the first time a player asks each day. */
	static class Notice implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int today = dayNumber();
			boolean open = p.noticeDay != today;
			p.noticeDay = today;
			return new JSONObject().put("URL", st.pageUrl("notice")).put("OPEN", open ? 1 : 0);
		}
	}

	/** 1224: news entries above LAST_NEWS_ID that have not expired. */
	static class News implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int last = req.optInt("LAST_NEWS_ID", 0);
			long now = ServerStandIn.now() / 1000L;
			JSONArray list = new JSONArray();
			for (JSONObject n : st.news)
				if (n.getInt("ID") > last && n.getLong("EXPIRE_TIME") > now)
					list.put(n);
			return new JSONObject().put("NEWS_LIST", list);
		}
	}

	static int bossSecs(State.Player p) {
		return (int) Math.max(0, (p.bossCdEnd - ServerStandIn.now()) / 1000L);
	}

	/** 1207: seconds until the boss can be fought again and the price to clear the wait. */
	static class BossCooldown implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int secs = bossSecs(p);
			return new JSONObject().put("BOSS_COOLING_END_SECS", secs).put("BOSS_CD_COST", bossCost(secs));
		}
	}

	static int bossCost(int secs) {
		return Math.max(1, (secs + 599) / 600) * 2;
	}

	/** 1208: pay crystals to clear the boss cooldown. */
	static class BossCooldownClear implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int secs = bossSecs(p);
			if (secs == 0)
				ServerStandIn.fail(State.ERR_NOT_READY, "The boss is ready");
			ServerStandIn.spendCrystals(st, p, bossCost(secs));
			p.bossCdEnd = 0;
			return new JSONObject().put("BOSS_COOLING_END_SECS", 0).put("CASH_MONEY", p.crystals);
		}
	}

	static int rankValue(State st, State.Player p, int type) {
		switch (type) {
			case 0: {
				int n = 0;
				for (State.StageRecord r : p.stages.values())
					if (r.stars >= 3)
						n++;
				return n;
			}
			case 1: {
				int best = 0;
				for (State.StageRecord r : p.stages.values())
					best = Math.max(best, r.maxScore);
				return best;
			}
			case 2:
				return p.pvpScore;
			case 3:
				return p.treeMaxLevel;
			case 4:
				return p.monthScore;
			case 5:
				return p.lastMonthScore;
			case 6:
				return p.totalExploit;
			default:
				return p.lastExploit;
		}
	}

	/** Every player, best first by a rank list's value. */
	static List<State.Player> ranked(final State st, final int type) {
		List<State.Player> all = new ArrayList<State.Player>();
		for (State.Account a : st.accountsByName.values())
			all.add(a.player);
		Collections.sort(all, new Comparator<State.Player>() {
			public int compare(State.Player a, State.Player b) {
				return rankValue(st, b, type) - rankValue(st, a, type);
			}
		});
		return all;
	}

	/** 1206: a rank list computed over every player, with the asker's own place. */
	static class RankList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int type = ServerStandIn.intArg(req, "RANK_TYPE");
			if (type < 0 || type > 7)
				ServerStandIn.fail(State.ERR_GENERAL, "No such rank list");
			List<State.Player> all = ranked(st, type);
			JSONArray list = new JSONArray();
			int mine = 0;
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i) == p)
					mine = i + 1;
				if (i < 50)
					list.put(new JSONObject().put("RANK", i + 1).put("USER_NAME", all.get(i).name)
							.put("RANK_VALUE", rankValue(st, all.get(i), type)));
			}
			return new JSONObject().put("RANK_TYPE", type).put("MY_RANK", mine).put("MY_RANK_VALUE", rankValue(st, p, type))
					.put("RANK_INFO_LIST", list);
		}
	}

	/* ---------- tasks ---------- */

	static final int TASK_ACCEPT = 1, TASK_COMPLETE = 2, TASK_REWARD = 3;
	/** Tasks done outside the game (register, rating, questionnaires). */
	static final int TASK_REGISTER = 42701, TASK_RATING = 41701;

	/**
	 * Every task template gets a progress entry {state, value, total} on first use; accepted tasks
	 * are checked against their goal (task.task "kind;a;b;c"): 1 pass stage a, 3 win a PvE
	 * battles, 8 hold c of item b, 2 done outside the game (register, rating, questionnaire).
	 * Returns true when a task became finished; a finished achievement sends push 96.
	 */
	static boolean refresh(State st, State.Player p) {
		boolean done = false;
		for (Map.Entry<Integer, int[]> e : st.tasks.entrySet()) {
			int id = e.getKey();
			int[] t = e.getValue();
			int[] v = p.missions.get(id);
			if (v == null) {
				v = new int[] {TASK_ACCEPT, 0, 1};
				p.missions.put(id, v);
			}
			if (v[0] != TASK_ACCEPT)
				continue;
			switch (t[7]) {
				case 1: {
					State.StageRecord r = p.stages.get(st.taskStages.get(id));
					v[1] = r != null && r.state == BattleActions.PASS ? 1 : 0;
					v[2] = 1;
					break;
				}
				case 3:
					v[2] = Math.max(1, t[8]);
					v[1] = Math.min(p.pveWins, v[2]);
					break;
				case 8:
					v[2] = Math.max(1, t[10]);
					v[1] = Math.min(st.countItem(p, t[9]), v[2]);
					break;
				default:
					if (id == TASK_REGISTER && p.account.registered)
						v[1] = v[2];
					break;
			}
			if (v[1] >= v[2] && (t[7] != 2 || v[1] > 0)) {
				v[0] = TASK_COMPLETE;
				done = true;
				if (t[0] == 3) // an achievement (TaskType ordinal) tells the main screen (push 96)
					st.push(p, 96, null);
			}
		}
		return done;
	}

	static Map<Integer, int[]> missions(State st, State.Player p) {
		refresh(st, p);
		return p.missions;
	}

	/** The current (TYPE 2) task: the first newcomer/main task not yet rewarded. */
	static int currentTask(State st, State.Player p) {
		Map<Integer, int[]> m = missions(st, p);
		for (Map.Entry<Integer, int[]> e : st.tasks.entrySet()) {
			int kind = e.getValue()[0];
			if ((kind == 1 || kind == 2) && m.get(e.getKey())[0] != TASK_REWARD)
				return e.getKey();
		}
		return -1;
	}

	/** MISSION_INFO: the current task as TYPE 2, achievements, side and daily tasks as their own type. */
	static JSONObject missionInfo(State st, State.Player p) throws JSONException {
		Map<Integer, int[]> m = missions(st, p);
		int current = currentTask(st, p);
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, int[]> e : m.entrySet()) {
			int[] t = st.tasks.get(e.getKey());
			if (t == null)
				continue;
			int type;
			if (e.getKey() == current)
				type = 2;
			else if (t[0] >= 3)
				type = t[0];
			else
				continue;
			int[] v = e.getValue();
			list.put(new JSONObject().put("ID", e.getKey()).put("TYPE", type).put("STATE", v[0]).put("VALUE", v[1])
					.put("TOTAL_VALUE", v[2]));
		}
		return new JSONObject().put("MAP_CD", 0).put("MISSION_INFO", list);
	}

	/** After a game event: a task that became finished lights the task button (push 97). */
	static void progress(State st, State.Player p) {
		if (refresh(st, p))
			st.push(p, 97, null);
	}

	static class MissionList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return missionInfo(st, p);
		}
	}

	/** 1903: the rating and questionnaire tasks are done by opening their page. */
	static class MissionDetail implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int id = ServerStandIn.intArg(req, "MISSION_ID");
			int[] v = missions(st, p).get(id);
			if (v == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such task");
			if ((id == TASK_RATING || (id >= 41901 && id <= 41903)) && v[0] == TASK_ACCEPT) {
				v[1] = v[2];
				progress(st, p);
			}
			return missionInfo(st, p);
		}
	}

	/** 1904: collect a finished task's reward (exp, coins, crystals, honour, item). */
	static class MissionComplete implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int id = ServerStandIn.intArg(req, "MISSION_ID");
			int[] v = missions(st, p).get(id);
			int[] t = st.tasks.get(id);
			if (v == null || t == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such task");
			if (v[0] != TASK_COMPLETE)
				ServerStandIn.fail(State.ERR_NOT_READY, v[0] == TASK_REWARD ? "The reward is already taken" : "The task is not finished");
			if (t[7] == 8 && !st.removeItem(p, t[9], t[10]))
				ServerStandIn.fail(State.ERR_ITEM, "The items the task asks for are missing");
			v[0] = TASK_REWARD;
			p.gold += t[2];
			if (t[3] != 0)
				st.addCrystals(p, t[3]);
			st.addExp(p, t[1]);
			p.exploit += t[4];
			p.totalExploit += t[4];
			if (t[5] != 0)
				st.addItem(p, t[5], t[6]);
			JSONObject r = missionInfo(st, p);
			return r.put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals).put("EXPLOIT", p.exploit).put("EXP", p.exp);
		}
	}

	/** The activities of 2003 by ID (RewardType ordinal): login gift, online reward, tree, PvP arena. */
	static final String[] ACTIVITIES = {"Daily login gift", "Online reward", "The tree", "PvP arena"};

	/** 2003: the activities, each with its page and seconds left. */
	static class ActivityList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			int left = LoginActions.secsToMidnight();
			for (int i = 0; i < ACTIVITIES.length; i++)
				list.put(new JSONObject().put("ID", i).put("URL", st.pageUrl("activity" + i)).put("CD", left + i * 86400));
			return new JSONObject().put("ACTIVITY_LIST", list);
		}
	}

	/** The page of an activity (2003's URL): its time left and what it gives, or its best players (tree level, PvP score). */
	static String activityPage(State st, int id) {
		StringBuilder h = new StringBuilder("<h2>").append(ACTIVITIES[id]).append("</h2><p>Ends in ")
				.append((LoginActions.secsToMidnight() + id * 86400) / 3600).append(" h</p><ul>");
		if (id == 0)
			for (int[] d : DAILY)
				h.append("<li>Day ").append(d[0]).append(": item ").append(dailyItem(st, d[1])).append(" x").append(d[2]).append("</li>");
		else if (id == 1)
			for (int[] s : STEPS)
				h.append("<li>After ").append(s[0] / 60).append(" min: ").append(s[1]).append(" coins, ").append(s[2]).append(" exp</li>");
		else
			for (State.Player o : ranked(st, id == 2 ? 3 : 2))
				h.append("<li>").append(o.name).append(": ").append(rankValue(st, o, id == 2 ? 3 : 2)).append("</li>");
		return h.append("</ul>").toString();
	}

	/** 1218: bind the offline stars; new stars give 10 coins each. */
	static class Standalone implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			Object raw = req.opt("STANDALONE");
			JSONObject stars = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(String.valueOf(raw));
			int gained = 0;
			for (Iterator<String> it = stars.keys(); it.hasNext();) {
				String k = it.next();
				int n = stars.optInt(k);
				Integer old = p.standaloneStars.get(k);
				if (old == null || n > old) {
					gained += n - (old == null ? 0 : old);
					p.standaloneStars.put(k, n);
				}
			}
			p.gold += 10 * gained;
			return ServerStandIn.ok();
		}
	}

	static class FileCheck implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (!req.has("MD5_LIST"))
				ServerStandIn.fail(State.ERR_GENERAL, "No file list");
			return ServerStandIn.ok();
		}
	}

	static class CheatReport implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			p.cheatReports++;
			return ServerStandIn.ok();
		}
	}
}
