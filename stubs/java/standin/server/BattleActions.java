package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server side of PvE and the tree: world map (1209), scene records and
 * best scores (1205, 1210), stage start/revive key (1617), battle result with drops and the prize
 * wheel (1612, 1614, 1615), lost or quit (1616); the tree event (2004-2016). The battle itself is
 * the engine's: the server only checks the key it handed out and books the result.
 */
final class BattleActions {

	/** StageState ordinals. */
	static final int LOCK = 0, OPEN = 1, PASS = 2;
	/** TaskState ordinals used by the tree. */
	static final int T_NONE = 0, T_BEGIN = 1, T_FAILED = 2, T_SUCCESS = 3;
	static final int TREE_LEVELS = 10, FORCE_COST = 5, BOSS_COOLDOWN_MIN = 30, UNLIMITED = 9999;

	private BattleActions() {
	}

	static void register() {
		ServerStandIn.actions.put(1209, new WorldMap());
		ServerStandIn.actions.put(1205, new SceneRecords());
		ServerStandIn.actions.put(1210, new BestScores());
		ServerStandIn.actions.put(1617, new StartStage());
		ServerStandIn.actions.put(1612, new Result());
		ServerStandIn.actions.put(1614, new WheelClaim());
		ServerStandIn.actions.put(1615, new WheelRetry());
		ServerStandIn.actions.put(1616, new Lost());
		ServerStandIn.actions.put(2006, new TreeInfo());
		ServerStandIn.actions.put(2004, new TreeLevel());
		ServerStandIn.actions.put(2009, new TreePlay());
		ServerStandIn.actions.put(2010, new TreeLost());
		ServerStandIn.actions.put(2011, new TreeWon());
		ServerStandIn.actions.put(2012, new TreeRevive());
		ServerStandIn.actions.put(2013, new TreeCollect());
		ServerStandIn.actions.put(2015, new TreePass());
		ServerStandIn.actions.put(2005, new TreeShop());
		ServerStandIn.actions.put(2014, new TreeBuy());
		ServerStandIn.actions.put(2016, new TreeRank());
	}

	/* ---------- stages ---------- */

	static String stageName(int map, int number) {
		return String.format("pve%d%02de", map, number);
	}

	static int mapIndex(int map) {
		for (int i = 0; i < State.MAP_IDS.length; i++)
			if (State.MAP_IDS[i] == map)
				return i;
		return -1;
	}

	/** Parses "pve<map><nn>e" into {map, number}, or null. */
	static int[] parseStage(State st, String name) {
		for (int map : State.MAP_IDS) {
			String prefix = "pve" + map;
			if (name.startsWith(prefix) && name.endsWith("e") && name.length() == prefix.length() + 3) {
				try {
					int n = Integer.parseInt(name.substring(prefix.length(), prefix.length() + 2));
					if (n >= 1 && n <= st.mapStages.get(map))
						return new int[] {map, n};
				} catch (NumberFormatException e) {
				}
			}
		}
		return null;
	}

	static boolean isBoss(State st, int map, int number) {
		return number == st.mapStages.get(map);
	}

	/** Every fifth stage (not the boss) may be played once a day. */
	static boolean isDaily(State st, int map, int number) {
		return number % 5 == 0 && !isBoss(st, map, number);
	}

	static boolean mapOpen(State st, State.Player p, int map) {
		int i = mapIndex(map);
		if (i <= 0)
			return true;
		int before = map == 101 ? 1 : State.MAP_IDS[i - 1];
		return stageState(st, p, before, st.mapStages.get(before)) == PASS;
	}

	static int stageState(State st, State.Player p, int map, int number) {
		State.StageRecord r = p.stages.get(stageName(map, number));
		if (r != null && r.state == PASS)
			return PASS;
		if (number == 1)
			return mapOpen(st, p, map) ? OPEN : LOCK;
		return stageState(st, p, map, number - 1) == PASS ? OPEN : LOCK;
	}

	static State.StageRecord record(State.Player p, String name) {
		State.StageRecord r = p.stages.get(name);
		if (r == null) {
			r = new State.StageRecord();
			p.stages.put(name, r);
		}
		if (r.day != MainActions.dayNumber()) {
			r.day = MainActions.dayNumber();
			r.times = 0;
		}
		return r;
	}

	static int stars(State.Player p, int map) {
		int n = 0;
		for (Map.Entry<String, State.StageRecord> e : p.stages.entrySet())
			if (e.getKey().startsWith("pve" + map) && e.getKey().length() == ("pve" + map).length() + 3)
				n += e.getValue().stars;
		return n;
	}

	/** 1209: every map with its open flag and stars; exp doubled for VIP players. */
	static class WorldMap implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (int map : State.MAP_IDS)
				list.put(new JSONObject().put("BIG_SCENE_ID", map).put("IS_OPEN", mapOpen(st, p, map)).put("STAR_COUNT", stars(p, map)));
			return new JSONObject().put("BIG_SCENE_INFO", list).put("EXP_DBL", LoginActions.vipSecs(p) > 0 ? 2 : 1);
		}
	}

	static JSONObject sceneRecords(State st, State.Player p, int map) throws JSONException {
		JSONArray list = new JSONArray();
		for (int n = 1; n <= st.mapStages.get(map); n++) {
			String name = stageName(map, n);
			int state = stageState(st, p, map, n);
			if (state == LOCK)
				continue; // only the stages reached; the app shows the one after the open stage as coming
			State.StageRecord r = record(p, name);
			JSONObject j = new JSONObject().put("SCENE_ID", name).put("STATE", state);
			if (state == PASS)
				j.put("MAX_SCORE", r.stars); // the app shows it as the stage's stars
			if (isDaily(st, map, n))
				j.put("TIMES", Math.max(0, 1 - r.times)).put("TIMES_LIMIT", 1);
			else
				j.put("TIMES", UNLIMITED).put("TIMES_LIMIT", UNLIMITED);
			list.put(j);
		}
		return new JSONObject().put("BIG_SCENE_ID", map).put("PVE_SCENE_RECORD_LIST", list);
	}

	static int mapArg(State st, JSONObject req) {
		int map = ServerStandIn.intArg(req, "BIG_SCENE_ID");
		if (mapIndex(map) < 0)
			ServerStandIn.fail(State.ERR_GENERAL, "No such map");
		return map;
	}

	/** 1205: the stages of a map with their state, best score and tries left. */
	static class SceneRecords implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return sceneRecords(st, p, mapArg(st, req));
		}
	}

	/** 1210: the best score of every stage of a map over all players. */
	static class BestScores implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int map = mapArg(st, req);
			JSONArray list = new JSONArray();
			for (int n = 1; n <= st.mapStages.get(map); n++) {
				String name = stageName(map, n);
				String best = null;
				int score = 0;
				for (State.Account a : st.accountsByName.values()) {
					State.StageRecord r = a.player.stages.get(name);
					if (r != null && r.state == PASS && (best == null || r.maxScore > score)) {
						best = a.player.name;
						score = r.maxScore;
					}
				}
				if (best != null)
					list.put(new JSONObject().put("SCENE_ID", name).put("USER_NAME", best).put("MAX_SCORE", score));
			}
			return new JSONObject().put("BIG_SCENE_ID", map).put("PVE_SCENE_MAX_SCORE_RECORD_LIST", list);
		}
	}

	/** 1617: start a stage; hands out the key (CHECK) the result must carry. FORCE pays for a spent daily try. */
	static class StartStage implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "SCENE_ID");
			int[] s = parseStage(st, name);
			if (s == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such stage");
			boolean roomStage = p.room != null && name.equals(p.room.sceneId);
			if (!roomStage && stageState(st, p, s[0], s[1]) == LOCK)
				ServerStandIn.fail(State.ERR_NOT_READY, "The stage is locked");
			State.StageRecord r = record(p, name);
			boolean force = req.optInt("FORCE", 0) == 1;
			if (isBoss(st, s[0], s[1]) && MainActions.bossSecs(p) > 0)
				ServerStandIn.fail(State.ERR_NOT_READY, "The boss is not ready yet");
			if (isDaily(st, s[0], s[1]) && r.times >= 1) {
				if (!force)
					ServerStandIn.fail(State.ERR_NOT_READY, "No tries left today");
				ServerStandIn.spendCrystals(st, p, FORCE_COST);
				r.times = 0;
			}
			p.battleScene = name;
			p.battleCheck = 100000 + (int) (Math.abs(System.nanoTime()) % 900000);
			return new JSONObject().put("CHECK", p.battleCheck).put("REVIVE_ITEM", st.countItem(p, State.REVIVE_CARD))
					.put("FORCE_COST", FORCE_COST);
		}
	}

	/** Stars of a won stage from its final score (the app sends the score as EVALUATION too). */
	static int starsOf(int score) {
		return score >= 3000 ? 3 : score >= 2000 ? 2 : 1;
	}

	/** The six prizes of the wheel for a stage. */
	static List<Integer> wheel(State st, int[] s) {
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++)
			items.add(st.boxDrop(s[0] * 31 + s[1] * 7 + i));
		return items;
	}

	static void spin(State st, State.Player p) {
		int[] s = parseStage(st, p.wheelScene);
		List<Integer> w = wheel(st, s == null ? new int[] {1, 1} : s);
		int i = (int) (Math.abs(System.nanoTime() / 1000) % w.size());
		p.dropId = w.get(i);
		p.dropCount = 1 + i % 2; // as the wheel of 1612 lists it
	}

	/** 1612: book a won stage: exp, coins, dragon exp, stars and best score, drops and the wheel. */
	static class Result implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject b = req.optJSONObject("BATTLE_RESULT");
			if (b == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No result");
			String name = b.optString("SCENE_ID");
			int[] s = parseStage(st, name);
			if (s == null || !name.equals(p.battleScene) || b.optInt("CHECK", -1) != p.battleCheck || p.battleCheck == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "This result does not belong to a started stage");
			p.battleCheck = 0;
			int score = Math.max(0, b.optInt("FINAL_SCORE"));
			int exp = Math.max(0, Math.min(5000, b.optInt("EXP")));
			int coins = Math.max(0, Math.min(10000, b.optInt("FREE_MONEY")));
			int petExp = Math.max(0, Math.min(5000, b.optInt("PET_EXP")));
			int star = starsOf(score);
			State.StageRecord r = record(p, name);
			r.state = PASS;
			r.times++;
			r.maxScore = Math.max(r.maxScore, score);
			r.stars = Math.max(r.stars, star);
			p.pveWins++;
			p.gold += coins;
			st.addExp(p, exp);
			State.Pet pet = p.pets.get(b.optString("USING_PET_NAME", p.usingPet));
			if (pet == null)
				pet = p.pets.get(p.usingPet);
			st.addPetExp(pet, petExp);
			if (isBoss(st, s[0], s[1])) {
				p.bossCdEnd = ServerStandIn.now() + BOSS_COOLDOWN_MIN * 60000L;
				// a boss leaves egg fragments of the next dragon kind
				int egg = st.dragonTypeAt(mapIndex(s[0]) + 1);
				p.fragments.put(egg, (p.fragments.containsKey(egg) ? p.fragments.get(egg) : 0) + 3);
			}
			JSONArray drops = new JSONArray();
			int drop = st.boxDrop(s[0] + s[1] + p.pveWins);
			if (st.addItem(p, drop, 1))
				drops.put(new JSONObject().put("ITEM_ID", drop).put("COUNT", 1));
			p.wheelScene = name;
			p.rouletteCost = 2;
			spin(st, p);
			JSONArray wheel = new JSONArray();
			List<Integer> items = wheel(st, s);
			for (int i = 0; i < items.size(); i++)
				wheel.put(new JSONObject().put("ITEM_ID", items.get(i)).put("COUNT", 1 + i % 2));
			MainActions.progress(st, p);
			JSONObject out = sceneRecords(st, p, s[0]);
			return out.put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals).put("PET_INFO", ItemActions.petJson(pet))
					.put("NPC_DROP_ITEM_LIST", drops).put("ROULETTE_DROP_ITEM_LIST", wheel).put("ROULETTE_COST", p.rouletteCost)
					.put("STAR", star).put("PLAYER_EXP", p.exp).put("PET_EXP", petExp).put("DROP_ID", p.dropId)
					.put("DROP_CNT", p.dropCount);
		}
	}

	/** 1614: take the wheel's prize into the bag. */
	static class WheelClaim implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int id = ServerStandIn.intArg(req, "ITEM_ID");
			int count = ServerStandIn.intArg(req, "COUNT");
			if (p.dropId == 0 || id != p.dropId || count != p.dropCount)
				ServerStandIn.fail(State.ERR_NOT_READY, "No such prize");
			if (!st.addItem(p, id, count))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			p.dropId = 0;
			p.dropCount = 0;
			return new JSONObject().put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals);
		}
	}

	/** 1615: spin again for crystals; each spin doubles the price. */
	static class WheelRetry implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.dropId == 0)
				ServerStandIn.fail(State.ERR_NOT_READY, "The wheel is over");
			int cost = p.rouletteCost;
			ServerStandIn.spendCrystals(st, p, cost);
			p.rouletteCost = cost * 2;
			spin(st, p);
			return new JSONObject().put("CASH_MONEY", p.crystals).put("ROULETTE_COST", p.rouletteCost).put("DROP_ID", p.dropId)
					.put("DROP_CNT", p.dropCount);
		}
	}

	/** 1616: a stage lost or left; a try is spent (and the boss rests). The app sends the key of 1617 as SCENE_ID. */
	static class Lost implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "SCENE_ID");
			if (p.battleCheck != 0 && name.equals(String.valueOf(p.battleCheck)))
				name = p.battleScene;
			int[] s = parseStage(st, name);
			if (s == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such stage");
			record(p, name).times++;
			if (isBoss(st, s[0], s[1]))
				p.bossCdEnd = ServerStandIn.now() + BOSS_COOLDOWN_MIN * 60000L;
			p.battleCheck = 0;
			return ServerStandIn.ok();
		}
	}

	/* ---------- tree ---------- */

	static int reviveSecs(State.Player p) {
		return (int) Math.max(0, (p.treeCd - ServerStandIn.now()) / 1000L);
	}

	static int passCost(int level) {
		return 2 + level;
	}

	static int passCount(State st, int level) {
		int n = 0;
		for (State.Account a : st.accountsByName.values())
			if (a.player.treeMaxLevel > level)
				n++;
		return n;
	}

	/** 2006: the player's run in the tree. */
	static class TreeInfo implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray counts = new JSONArray();
			for (int l = 1; l <= TREE_LEVELS; l++)
				counts.put(new JSONObject().put("LEVEL", l).put("COUNT", passCount(st, l)));
			int state = p.treeState == T_FAILED && reviveSecs(p) == 0 ? T_BEGIN : p.treeState;
			p.treeState = state;
			return new JSONObject().put("INFO", new JSONObject().put("MAX_LEVEL", TREE_LEVELS).put("LEVEL", p.treeLevel)
					.put("STATE", state).put("FREE_MONEY", p.treeCoins).put("NOW_LEAF", p.treeLeaf).put("NOW_CIRRUS", p.treeCirrus)
					.put("DEAD_COUNT", p.treeDead).put("REVIVE_COST", 2 * Math.max(1, p.treeDead)).put("REVIVE_CD", reviveSecs(p))
					.put("LEAF", p.leaf).put("CIRRUS", p.cirrus).put("CD", LoginActions.secsToMidnight())
					.put("LEVEL_PASS_COUNT", counts));
		}
	}

	static int treeLevelArg(JSONObject req) {
		int level = ServerStandIn.intArg(req, "LEVEL");
		if (level < 1 || level > TREE_LEVELS)
			ServerStandIn.fail(State.ERR_GENERAL, "No such level");
		return level;
	}

	/** 2004: what a level gives and who has passed it. */
	static class TreeLevel implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int level = treeLevelArg(req);
			JSONArray passed = new JSONArray();
			int rank = 1;
			for (State.Account a : st.accountsByName.values())
				if (a.player.treeMaxLevel > level && passed.length() < 10)
					passed.put(new JSONObject().put("RANK", rank++).put("NAME", a.player.name).put("LV", a.player.level));
			return new JSONObject().put("INFO", new JSONObject().put("LEVEL", level).put("FREE_MONEY", 100 * level)
					.put("LEAF_MAX", 3 * level).put("LEAF_MIN", level).put("CIRRUS_MAX", level % 5 == 0 ? 10 : 2)
					.put("CIRRUS_MIN", level % 5 == 0 ? 5 : 0).put("COST", passCost(level)).put("PASS_COUNT", passCount(st, level))
					.put("PASS_LIST", passed));
		}
	}

	/** 2009: fight the current level (a PvE map stands for the level's map). */
	static class TreePlay implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.treeState == T_FAILED && reviveSecs(p) > 0)
				ServerStandIn.fail(State.ERR_NOT_READY, "Revive first");
			if (p.treeState == T_SUCCESS)
				ServerStandIn.fail(State.ERR_NOT_READY, "The tree is climbed; collect the reward");
			p.treeState = T_BEGIN;
			p.battleCheck = 100000 + (int) (Math.abs(System.nanoTime()) % 900000);
			return new JSONObject().put("LEVEL", p.treeLevel).put("CHECK", p.battleCheck)
					.put("SCENE_ID", stageName(2, Math.min(p.treeLevel, st.mapStages.get(2))));
		}
	}

	static class TreeLost implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			p.treeDead++;
			p.treeState = T_FAILED;
			p.treeCd = ServerStandIn.now() + 60000L * p.treeDead;
			p.battleCheck = 0;
			return ServerStandIn.ok();
		}
	}

	/** 2011: a level won: its coins, leaves and cirrus go to the run; the next level opens. */
	static class TreeWon implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.battleCheck == 0 || ServerStandIn.intArg(req, "CHECK") != p.battleCheck)
				ServerStandIn.fail(State.ERR_GENERAL, "This result does not belong to a started level");
			p.battleCheck = 0;
			int level = p.treeLevel;
			int coins = 100 * level, leaf = 2 * level, cirrus = level % 5 == 0 ? 5 : 1, exp = 20 * level;
			p.treeCoins += coins;
			p.treeLeaf += leaf;
			p.treeCirrus += cirrus;
			st.addExp(p, exp);
			p.treeMaxLevel = Math.max(p.treeMaxLevel, level + 1);
			if (level >= TREE_LEVELS)
				p.treeState = T_SUCCESS;
			else
				p.treeLevel = level + 1;
			return new JSONObject().put("FREE_MONEY", coins).put("CIRRUS", cirrus).put("LEAF", leaf).put("LEVEL", level + 1)
					.put("EXP", exp).put("SCORE", p.treeMaxLevel);
		}
	}

	/** 2012: end the revive wait for crystals. */
	static class TreeRevive implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.treeState != T_FAILED)
				ServerStandIn.fail(State.ERR_NOT_READY, "Nothing to revive");
			ServerStandIn.spendCrystals(st, p, 2 * Math.max(1, p.treeDead));
			p.treeState = T_BEGIN;
			p.treeCd = 0;
			return new JSONObject().put("STATE", p.treeState);
		}
	}

	/** 2013: collect what the run gathered and leave the tree. */
	static class TreeCollect implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			p.gold += p.treeCoins;
			p.leaf += p.treeLeaf;
			p.cirrus += p.treeCirrus;
			p.treeCoins = p.treeLeaf = p.treeCirrus = p.treeDead = 0;
			p.treeLevel = 1;
			p.treeState = T_NONE;
			p.treeCd = 0;
			return new JSONObject().put("FREE_MONEY", p.gold);
		}
	}

	/** 2015: skip the current level for cirrus. */
	static class TreePass implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int cost = passCost(p.treeLevel);
			if (p.treeState == T_SUCCESS || p.treeLevel >= TREE_LEVELS)
				ServerStandIn.fail(State.ERR_NOT_READY, "This is the last level");
			if (p.cirrus + p.treeCirrus < cost)
				ServerStandIn.fail(State.ERR_MONEY, "Not enough cirrus");
			int fromRun = Math.min(cost, p.treeCirrus);
			p.treeCirrus -= fromRun;
			p.cirrus -= cost - fromRun;
			p.treeLevel++;
			p.treeMaxLevel = Math.max(p.treeMaxLevel, p.treeLevel);
			p.treeState = T_BEGIN;
			return ServerStandIn.ok();
		}
	}

	static int leafPrice(State st, int id) {
		int[] pr = st.itemPrices.get(id);
		return Math.max(1, (pr == null || pr[0] == 99 ? 100 : pr[1] * (pr[0] == 1 ? 10 : 1)) / 10);
	}

	/** 2005: the tree shop: gems for leaves. */
	static class TreeShop implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			int i = 1;
			for (Integer id : st.itemIds)
				if (id / 100000 == 7 || id == State.REVIVE_CARD)
					list.put(new JSONObject().put("ID", i++).put("ITEM", id).put("COST", leafPrice(st, id)));
			return new JSONObject().put("INFO", new JSONObject().put("REWARD_INFO", list));
		}
	}

	/** 2014: buy one tree shop entry with leaves. */
	static class TreeBuy implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int reward = ServerStandIn.intArg(req, "REWARD_ID");
			int i = 1, item = -1;
			for (Integer id : st.itemIds)
				if (id / 100000 == 7 || id == State.REVIVE_CARD) {
					if (i++ == reward)
						item = id;
				}
			if (item == -1)
				ServerStandIn.fail(State.ERR_GENERAL, "No such reward");
			int cost = leafPrice(st, item);
			if (p.leaf < cost)
				ServerStandIn.fail(State.ERR_MONEY, "Not enough leaves");
			if (!st.addItem(p, item, 1))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			p.leaf -= cost;
			return new JSONObject().put("LEAF", p.leaf);
		}
	}

	static class TreeRank implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONObject r = new MainActions.RankList().run(st, p, new JSONObject().put("RANK_TYPE", 3));
			JSONArray in = r.getJSONArray("RANK_INFO_LIST"), out = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject e = in.getJSONObject(i);
				out.put(new JSONObject().put("RANK", e.getInt("RANK")).put("NAME", e.getString("USER_NAME"))
						.put("SCORE", e.getInt("RANK_VALUE")));
			}
			return new JSONObject().put("RANK_LIST", out);
		}
	}
}
