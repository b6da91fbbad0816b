package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server (the in-memory side): the accounts, players and their dragons,
 * bags, letters, friends, chat lines, rooms, tasks, rewards and tree state that the game server
 * keeps. Item ids, dragon types, task ids and stage counts are read from the app's data files
 * (src/main/assets/data, or the folder named by the system property "standin.data") when they
 * are there; the fallbacks below are used for files that are not.
 */
public class State {

	/** Error codes the client knows (LoginAccountActivity, NetBattle*, ShopMainActivity...). */
	public static final int ERR_PASSWORD = 1010, ERR_NO_USER = 1011, ERR_NAME_TAKEN = 1012;
	public static final int ERR_NOT_LOGGED_IN = 1001, ERR_GENERAL = 1, ERR_MONEY = 501, ERR_CASH = 502,
			ERR_ITEM = 503, ERR_BAG_FULL = 504, ERR_NOT_READY = 505, ERR_ROOM = 210, ERR_ROOM_PASSWORD = 211,
			ERR_ROOM_FULL = 212, ERR_START_RETRY = 213, ERR_BATTLE_RETRY = 301, ERR_RESULT_RETRY = 303,
			ERR_SHOP_LIST = 611;

	/** Revive card used in battle (Dragon, ItemBuyDialogListener). */
	public static final int REVIVE_CARD = 801901;
	/** Boxes and the exp card of item.item (Item_Kind_Box, Item_Effect_801802). */
	public static final int[] BOXES = {801502, 801701};
	public static final int EXP_CARD = 801802;
	/** Guide keys of tutorial.dat; each must be in TUTOR_INFO (GuideManager unboxes them all). */
	public static final String[] GUIDES = {"MAGIC", "COMPOSITE", "PVP", "GET_ATTCHMENT", "NEW_ISLAND", "EXPCARD",
			"POWER", "STONE", "FRAGMENTATION", "SERIES", "SCATTERING", "ATTACK", "PAPER_PLANE", "MOVE", "TNT", "DEAD",
			"STOP_TRAIN"};
	/** Fragments that make a full egg. */
	public static final int EGG_FRAGMENTS = 10;

	public static class Account {
		public String name;
		public String passwordMd5 = "";
		public String authKey;
		public String deviceId;
		public boolean registered;
		public Player player;
	}

	public static class Pet {
		public String name;
		public int type;
		public int level = 1, exp, hp = 100, mp = 50, attack = 20, defend = 10, crit = 5, move = 3, critHurt = 50;
		public int trainSlot = -1, trainExp;
		public long trainEnd;
		public int state;
		public boolean levelUp;
		public int adventureMap = -1;
		public long adventureEnd;
		public List<Integer> skills = new ArrayList<Integer>();
		public List<Integer> tracks = new ArrayList<Integer>();
		/** slot id -> {gem item id (0 none), open 1/0} */
		public Map<Integer, int[]> magic = new LinkedHashMap<Integer, int[]>();
	}

	public static class Cell {
		public int itemId, count;

		Cell(int itemId, int count) {
			this.itemId = itemId;
			this.count = count;
		}
	}

	public static class Mail {
		public int index, type, state;
		public String title, content, sender;
		public long sendTime, readTime;
		public int attachId, attachCount;
	}

	public static class ChatLine {
		public int no;
		public long time;
		public String from, to, data;
		public int level, pic;
	}

	public static class StageRecord {
		public int state, maxScore, times, stars, day;
	}

	public static class Push {
		public int code;
		public JSONObject params;
	}

	public static class Room {
		public int id, lobbyType, type, state, masterSlot, difficulty, nvn, maxSlots = 4;
		public String name, password = "", sceneId = "", chatSign;
		public Player[] slots = new Player[4];
		public boolean[] ready = new boolean[4];
		public boolean inBattle;
		public long startedAt, firstReport;
		public java.util.Set<String> confirmed = new java.util.HashSet<String>();
		public JSONArray result;
		public List<JSONObject> packets = new ArrayList<JSONObject>();
		public Map<String, JSONObject> reports = new LinkedHashMap<String, JSONObject>();
	}

	public static class Player {
		public Account account;
		public String name, email = "";
		public int gold = 5000, crystals = 100, exp, level = 1, exploit, totalExploit, monthScore, pvpScore;
		public boolean vip, changedInfo, firstLogin = true;
		public long vipEnd;
		public int serverId = 1, regionId;
		public String usingPet = "";
		public LinkedHashMap<String, Pet> pets = new LinkedHashMap<String, Pet>();
		/** egg fragments: dragon type -> count */
		public Map<Integer, Integer> fragments = new LinkedHashMap<Integer, Integer>();
		public Map<Integer, Cell> bag = new LinkedHashMap<Integer, Cell>();
		public int bagSize = 24;
		public List<Mail> mails = new ArrayList<Mail>();
		public int nextMail = 1;
		public LinkedHashSet<String> friends = new LinkedHashSet<String>();
		public Map<String, Integer> tutor = new LinkedHashMap<String, Integer>();
		/** task id -> {state (TaskStatus ordinal), value, total} */
		public Map<Integer, int[]> missions = new LinkedHashMap<Integer, int[]>();
		public Map<String, StageRecord> stages = new HashMap<String, StageRecord>();
		public long bossCdEnd;
		public int loginDays = 1, dailyState, dailyDay, noticeDay, lastMonthScore, lastExploit, cheatReports;
		public int step, stepState, pveWins;
		public long stepStart;
		public Map<Integer, Integer> arenaRewards = new LinkedHashMap<Integer, Integer>();
		public Map<Integer, Integer> monthRewards = new LinkedHashMap<Integer, Integer>();
		public Map<String, Integer> standaloneStars = new LinkedHashMap<String, Integer>();
		public int treeLevel = 1, treeMaxLevel = 1, treeState, leaf, cirrus, treeDead, treeCoins, treeLeaf, treeCirrus;
		public long treeCd;
		public String battleScene = "", wheelScene = "";
		public int lobbyType = 1, kickedFrom, packetSeen;
		public int battleCheck;
		public int rouletteCost = 10, dropId, dropCount;
		public List<Push> pushes = new ArrayList<Push>();
		public int notifyVersion;
		public long lastSeen;
		public Room room;
		public int trainSlots = 2;
	}

	public final Map<String, Account> accountsByName = new LinkedHashMap<String, Account>();
	public final Map<String, Account> accountsByKey = new HashMap<String, Account>();
	public final Map<String, Account> accountsByDevice = new HashMap<String, Account>();
	/** chat channels 1..4: Chat1 world, Chat2 alliance, Chat3 private (per player), Chat4 group */
	public final List<ChatLine> world = new ArrayList<ChatLine>();
	public final List<ChatLine> alliance = new ArrayList<ChatLine>();
	public final Map<String, List<ChatLine>> privateLines = new HashMap<String, List<ChatLine>>();
	public final Map<String, List<ChatLine>> groupLines = new HashMap<String, List<ChatLine>>();
	public final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	public int nextRoomId = 1;
	public int nextGuest = 1;
	public long keySeed = 1000;
	public String gameUrl = "";
	/** New players start with the guides on (MAIN 1) when set (system property "standin.guides"); else with every guide done. */
	public boolean guidesForNewPlayers = Boolean.getBoolean("standin.guides");
	/** News entries for 1224, in the NewsPoller shape. */
	public final List<JSONObject> news = new ArrayList<JSONObject>();
	public int nextNews = 1;

	/* data read from the app's data files */
	public final List<Integer> itemIds = new ArrayList<Integer>();
	public final Map<Integer, int[]> itemPrices = new HashMap<Integer, int[]>();
	/** item id -> {attribute key, amount} of a gem's bonus (item.item fields 19 and 20, as GameResourceManager reads them) */
	public final Map<Integer, int[]> itemAttrs = new HashMap<Integer, int[]>();
	public final LinkedHashMap<Integer, String> dragonTypes = new LinkedHashMap<Integer, String>();
	public final Map<Integer, List<Integer>> dragonSkills = new HashMap<Integer, List<Integer>>();
	public final Map<Integer, List<Integer>> dragonTracks = new HashMap<Integer, List<Integer>>();
	/** task id -> {type, exp, gold, gems, honour, item id, item count, goal kind, goal a, goal b, goal c} */
	public final LinkedHashMap<Integer, int[]> tasks = new LinkedHashMap<Integer, int[]>();
	/** task id -> stage a goal of kind 1 names */
	public final Map<Integer, String> taskStages = new HashMap<Integer, String>();
	public final List<Integer> dragonExp = new ArrayList<Integer>();
	/** treasure map id -> its fragment item ids (treasure.treasure) */
	public final LinkedHashMap<Integer, List<Integer>> treasures = new LinkedHashMap<Integer, List<Integer>>();
	public final LinkedHashMap<Integer, Integer> mapStages = new LinkedHashMap<Integer, Integer>();
	public final List<Integer> playerExp = new ArrayList<Integer>();
	public final List<Integer> adventureMaps = new ArrayList<Integer>();
	/** skill id -> {dragon level needed, coin price} (skill.dat) */
	public final Map<Integer, int[]> skills = new HashMap<Integer, int[]>();
	/** Purchase orders already counted (1716). */
	public final java.util.Set<String> orders = new java.util.HashSet<String>();

	public static final int[] MAP_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 101};

	public State() {
		loadData(new File(System.getProperty("standin.data", "src/main/assets/data")));
		addNews(1, "Welcome", "The servers are open.", true);
		addNews(0, "Shop", "New items in the shop.", false);
	}

	/** Adds a news entry (TYPE 0 advert, 1 news) that lives for a week. */
	public JSONObject addNews(int type, String title, String summary, boolean pinned) {
		try {
			int id = nextNews++;
			JSONObject n = new JSONObject().put("ID", id).put("TYPE", type).put("TITLE", title).put("SUMMARY", summary)
					.put("URL", "<html><body><h3>" + title + "</h3><p>" + summary + "</p></body></html>")
					.put("PINNED", pinned).put("EXPIRE_TIME", ServerStandIn.now() / 1000L + 7 * 86400).put("PRIORITY", pinned ? 1 : 0);
			news.add(n);
			return n;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** A page the stand-in serves itself (notice board, activities). */
	public String pageUrl(String name) {
		return gameUrl.replace(ServerStandIn.GAME_PATH, "/page/" + name);
	}

	/* ---------- data files ---------- */

	private static List<String> lines(File f) {
		List<String> out = new ArrayList<String>();
		if (!f.isFile())
			return out;
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8));
			try {
				String l;
				while ((l = r.readLine()) != null)
					out.add(l);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			out.clear();
		}
		return out;
	}

	private static List<Integer> intList(String s) {
		List<Integer> out = new ArrayList<Integer>();
		for (String p : s.split(";")) {
			try {
				out.add(Integer.parseInt(p.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return out;
	}

	void loadData(File dir) {
		// item.item: 22 tab fields, id first, price "currency:amount" (or "amount") as field 12
		for (String l : lines(new File(dir, "item.item"))) {
			StringTokenizer t = new StringTokenizer(l, "\t");
			if (t.countTokens() != 22)
				continue;
			String[] f = new String[22];
			for (int i = 0; i < 22; i++)
				f[i] = t.nextToken();
			try {
				int id = Integer.parseInt(f[0]);
				itemIds.add(id);
				String[] p = f[11].split(":");
				int cur = p.length == 1 ? 0 : Integer.parseInt(p[0]);
				int amount = Integer.parseInt(p[p.length - 1]);
				itemPrices.put(id, new int[] {cur, amount});
				itemAttrs.put(id, new int[] {Integer.parseInt(f[18]), Integer.parseInt(f[19])});
			} catch (Exception e) {
			}
		}
		// tankdata.cat: type id, name, ..., skills (15), evolutions (16)
		for (String l : lines(new File(dir, "tankdata.cat"))) {
			String[] f = l.split("\t");
			if (f.length < 16)
				continue;
			try {
				int type = Integer.parseInt(f[0].trim());
				dragonTypes.put(type, f[1].trim());
				dragonSkills.put(type, intList(f[14]));
				dragonTracks.put(type, intList(f[15]));
			} catch (NumberFormatException e) {
			}
		}
		// task.task: id, type ordinal, ..., goal "kind;a;b;c" (11), exp (12), gold (13), gems (14),
		// item "id:count" (15), honour (16)
		for (String l : lines(new File(dir, "task.task"))) {
			String[] f = l.split("\t");
			if (f.length < 14)
				continue;
			try {
				int[] t = new int[] {Integer.parseInt(f[1].trim()), Integer.parseInt(f[11].trim()),
						Integer.parseInt(f[12].trim()), Integer.parseInt(f[13].trim()), 0, 0, 0, 0, 0, 0, 0};
				String[] goal = f[10].trim().split(";");
				for (int g = 0; g < 4 && g < goal.length; g++) {
					try {
						t[7 + g] = Integer.parseInt(goal[g]);
					} catch (NumberFormatException e) {
						taskStages.put(Integer.parseInt(f[0].trim()), goal[g]);
					}
				}
				if (f.length > 15)
					t[4] = Integer.parseInt(f[15].trim());
				String[] item = f.length > 14 ? f[14].trim().split(":") : new String[0];
				if (item.length >= 2) {
					t[5] = Integer.parseInt(item[0]);
					t[6] = Integer.parseInt(item[1]);
				}
				tasks.put(Integer.parseInt(f[0].trim()), t);
			} catch (NumberFormatException e) {
			}
		}
		for (int id : MAP_IDS) {
			List<String> m = lines(new File(dir, "map" + id + ".config"));
			int count = 0;
			if (m.size() > 1) {
				try {
					count = Integer.parseInt(m.get(1).trim());
				} catch (NumberFormatException e) {
				}
			}
			mapStages.put(id, count > 0 ? count : 10);
		}
		for (String l : lines(new File(dir, "playerExp.txt"))) {
			try {
				playerExp.add(Integer.parseInt(l.trim()));
			} catch (NumberFormatException e) {
			}
		}
		for (String l : lines(new File(dir, "dragonExp.txt"))) {
			try {
				dragonExp.add(Integer.parseInt(l.trim()));
			} catch (NumberFormatException e) {
			}
		}
		// treasure.treasure: map number, piece number, ...; the map is item 900000 + map, a piece 900000 + piece
		for (String l : lines(new File(dir, "treasure.treasure"))) {
			String[] f = l.trim().split("\\s+");
			try {
				int map = 900000 + Integer.parseInt(f[0]);
				if (!treasures.containsKey(map))
					treasures.put(map, new ArrayList<Integer>());
				treasures.get(map).add(900000 + Integer.parseInt(f[1]));
			} catch (Exception e) {
			}
		}
		loadSkills(new File(dir, "skill.dat"));
		// adventure.adv: map id first
		for (String l : lines(new File(dir, "adventure.adv"))) {
			String[] f = l.split("\t");
			try {
				adventureMaps.add(Integer.parseInt(f[0].trim()));
			} catch (NumberFormatException e) {
			}
		}
		// fallbacks for files that are not there
		if (adventureMaps.isEmpty()) {
			adventureMaps.add(10001);
			adventureMaps.add(10002);
			adventureMaps.add(10003);
		}
		if (itemIds.isEmpty()) {
			int[] ids = {REVIVE_CARD, 100101, 100102, 100201, 100202, 100301, 200101, 300101};
			for (int id : ids) {
				itemIds.add(id);
				itemPrices.put(id, new int[] {id == REVIVE_CARD ? 1 : 0, id == REVIVE_CARD ? 5 : 200});
			}
		}
		if (dragonTypes.isEmpty()) {
			for (int i = 1; i <= 7; i++) {
				dragonTypes.put(i * 100 + 1, "Dragon_Name" + i);
				dragonSkills.put(i * 100 + 1, new ArrayList<Integer>());
				dragonTracks.put(i * 100 + 1, new ArrayList<Integer>());
			}
		}
		if (tasks.isEmpty()) {
			for (int i = 1; i <= 5; i++)
				tasks.put(i, new int[] {i < 5 ? 2 : 3, 50 * i, 100 * i, 0, 0, 0, 0, 3, i, 0, 0});
		}
		if (playerExp.isEmpty())
			for (int i = 0; i < 60; i++)
				playerExp.add(100 * i * i);
		if (dragonExp.isEmpty())
			for (int i = 1; i <= 60; i++)
				dragonExp.add(50 * i * i);
	}

	public String dragonName(int type) {
		return dragonTypes.containsKey(type) ? dragonTypes.get(type) : "Dragon" + type;
	}

	public int dragonTypeAt(int index) {
		List<Integer> types = new ArrayList<Integer>(dragonTypes.keySet());
		return types.get(index % types.size());
	}

	public boolean isTrack(int type, int skill) {
		List<Integer> t = dragonTracks.get(type);
		if (t == null)
			return false;
		for (Integer i : t)
			if (i / 100 == skill / 100)
				return true;
		return false;
	}

	public static boolean isBox(int id) {
		for (int b : BOXES)
			if (b == id)
				return true;
		return false;
	}

	/** What a box (or an adventure) gives: one of the gems (items 7xxxxx), picked by the seed. */
	public int boxDrop(int seed) {
		List<Integer> gems = new ArrayList<Integer>();
		for (Integer id : itemIds)
			if (id / 100000 == 7)
				gems.add(id);
		if (gems.isEmpty())
			gems.addAll(itemIds);
		return gems.get(Math.abs(seed) % gems.size());
	}

	/** The next item of the same group (id / 100) in the item list, or -1. */
	public int nextItem(int id) {
		int i = itemIds.indexOf(id);
		if (i < 0 || i + 1 >= itemIds.size())
			return -1;
		int next = itemIds.get(i + 1);
		return next / 100 == id / 100 ? next : -1;
	}

	public static int adventureMinutes(int index) {
		return 30 * (index + 1);
	}

	public int adventureItem(int map) {
		return boxDrop(map);
	}

	/** Ends an adventure whose time is up: exp, coins and an item, told by push 92. */
	public void finishAdventure(Player p, Pet pet) {
		if (pet.adventureMap == -1 || pet.adventureEnd > ServerStandIn.now())
			return;
		int map = pet.adventureMap;
		int index = Math.max(0, adventureMaps.indexOf(map));
		int exp = 50 * (index + 1), coins = 100 * (index + 1), item = adventureItem(map);
		pet.adventureMap = -1;
		pet.adventureEnd = 0;
		pet.state = 0;
		addPetExp(pet, exp);
		p.gold += coins;
		boolean got = addItem(p, item, 1);
		Integer egg = dragonTypeAt(index + 1);
		p.fragments.put(egg, (p.fragments.containsKey(egg) ? p.fragments.get(egg) : 0) + 1);
		try {
			JSONArray items = new JSONArray();
			if (got)
				items.put(new JSONObject().put("ID", item).put("COUNT", 1));
			push(p, 92, new JSONObject().put("PET_NAME", pet.name).put("EXPLORE_ID", map).put("EXP", exp)
					.put("FREE_MONEY", coins).put("ITEM_LIST", items));
		} catch (JSONException e) {
		}
	}

	private static int le(java.io.DataInputStream in) throws java.io.IOException {
		return Integer.reverseBytes(in.readInt());
	}

	private static void skipString(java.io.DataInputStream in) throws java.io.IOException {
		in.skipBytes(le(in));
	}

	/** skill.dat records as GameResourceManager.loadSkills reads them (little-endian ints, strings). */
	void loadSkills(File f) {
		if (!f.isFile())
			return;
		try {
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new FileInputStream(f)));
			try {
				while (in.available() > 0) {
					int id = le(in);
					skipString(in);
					skipString(in);
					le(in);
					le(in);
					le(in);
					le(in);
					skipString(in);
					int level = le(in);
					le(in);
					le(in);
					int price = le(in);
					for (int i = 0; i < 4; i++)
						le(in);
					int length = le(in);
					for (int i = 0; i < 3 && length != 0; i++) {
						in.skipBytes(4 + length);
						if (i < 2)
							length = le(in);
					}
					skills.put(id, new int[] {level, price});
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
		}
	}

	/** Total exp that reaches the level after this one (playerExp.txt, as Player.setExp reads it). */
	public int expForLevel(int level) {
		return level < playerExp.size() ? playerExp.get(level) : Integer.MAX_VALUE;
	}

	/* ---------- accounts ---------- */

	public static String md5Base64(String text) {
		try {
			MessageDigest d = MessageDigest.getInstance("MD5");
			return Base64.getEncoder().encodeToString(d.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String newAuthKey(String name) {
		keySeed++;
		return md5Base64(name + ":" + keySeed + ":" + System.nanoTime()).replace('/', '_').replace('+', '-').replace("=", "");
	}

	public Account createAccount(String name, String passwordMd5, String deviceId) {
		Account a = new Account();
		a.name = name;
		a.passwordMd5 = passwordMd5 == null ? "" : passwordMd5;
		a.deviceId = deviceId;
		a.authKey = newAuthKey(name);
		Player p = new Player();
		p.account = a;
		p.name = name;
		a.player = p;
		p.stepStart = ServerStandIn.now();
		int first = dragonTypes.keySet().iterator().next();
		Pet pet = addPet(p, first);
		p.usingPet = pet.name;
		addItem(p, REVIVE_CARD, 1);
		Mail m = new Mail();
		m.type = 2;
		m.title = "Welcome";
		m.content = "Welcome, " + name + ".";
		m.sender = "System";
		m.attachId = itemIds.get(0);
		m.attachCount = 1;
		addMail(p, m);
		accountsByName.put(name, a);
		accountsByKey.put(a.authKey, a);
		if (deviceId != null)
			accountsByDevice.put(deviceId, a);
		return a;
	}

	public void rekey(Account a) {
		accountsByKey.remove(a.authKey);
		a.authKey = newAuthKey(a.name);
		accountsByKey.put(a.authKey, a);
	}

	public void rename(Account a, String name) {
		accountsByName.remove(a.name);
		a.name = name;
		a.player.name = name;
		accountsByName.put(name, a);
	}

	public Player player(String name) {
		Account a = accountsByName.get(name);
		return a == null ? null : a.player;
	}

	public boolean online(Player p) {
		return ServerStandIn.now() - p.lastSeen < 60000;
	}

	/* ---------- dragons ---------- */

	public Pet addPet(Player p, int type) {
		Pet pet = new Pet();
		String base = dragonTypes.containsKey(type) ? dragonTypes.get(type) : "Dragon" + type;
		String name = base;
		for (int n = 2; p.pets.containsKey(name); n++)
			name = base + n;
		pet.name = name;
		pet.type = type;
		List<Integer> s = dragonSkills.get(type);
		if (s != null && !s.isEmpty())
			pet.skills.add(s.get(0));
		for (int slot = 0; slot < 9; slot++) // the nine holes of the magic matrix (magicMatrix.config)
			pet.magic.put(slot, new int[] {0, slot <= 1 ? 1 : 0});
		p.pets.put(name, pet);
		return pet;
	}

	/** Adds exp to a dragon's total; each threshold of dragonExp.txt passed raises its level and stats. */
	public void addPetExp(Pet pet, int exp) {
		pet.exp += exp;
		while (pet.level < dragonExp.size() && pet.exp >= dragonExp.get(pet.level)) {
			pet.level++;
			pet.hp += 10;
			pet.mp += 5;
			pet.attack += 3;
			pet.defend += 2;
			pet.levelUp = true;
		}
	}

	/* ---------- player money, exp, pushes ---------- */

	public void push(Player p, int code, JSONObject params) {
		Push n = new Push();
		n.code = code;
		n.params = params == null ? new JSONObject() : params;
		p.pushes.add(n);
	}

	public void addCrystals(Player p, int amount) {
		p.crystals += amount;
		try {
			push(p, 90, new JSONObject().put("ADD_COIN", amount).put("NOW_COIN", p.crystals));
		} catch (JSONException e) {
		}
	}

	/** Adds to the player's total exp; a level up sends push 94 (95 every fifth level, with a reward). */
	public void addExp(Player p, int exp) {
		p.exp += exp;
		while (p.exp >= expForLevel(p.level)) {
			p.level++;
			try {
				if (p.level % 5 == 0) {
					p.gold += 1000;
					push(p, 95, new JSONObject().put("LEVEL", p.level));
				} else {
					push(p, 94, new JSONObject().put("LEVEL", p.level));
				}
			} catch (JSONException e) {
			}
		}
	}

	/** Builds the DE_NOTIF text for the pushes waiting for a player, or null. */
	public String takePushes(Player p) throws JSONException {
		if (p == null || p.pushes.isEmpty())
			return null;
		// Versions follow the clock, so they keep rising over restarts of the stand-in and stay
		// above what the client stored.
		int version = Math.max(p.notifyVersion + 1, (int) (ServerStandIn.now() / 1000L - 1700000000L));
		p.notifyVersion = version;
		JSONObject notify = new JSONObject();
		for (Push n : p.pushes) {
			JSONObject params = n.params;
			// one entry per code: coin changes add up, other codes keep the latest
			JSONObject before = notify.optJSONObject(String.valueOf(n.code));
			if (n.code == 90 && before != null)
				params = new JSONObject().put("ADD_COIN", before.getJSONObject("Params").getInt("ADD_COIN") + params.getInt("ADD_COIN"))
						.put("NOW_COIN", params.getInt("NOW_COIN"));
			notify.put(String.valueOf(n.code), new JSONObject().put("Urgent", 0)
					.put("NeedConfirm", 0).put("Params", params));
		}
		p.pushes.clear();
		return new JSONObject().put("Version", version).put("BVersion", 0).put("Notify", notify).toString();
	}

	/* ---------- bag ---------- */

	public int countItem(Player p, int itemId) {
		int n = 0;
		for (Cell c : p.bag.values())
			if (c.itemId == itemId)
				n += c.count;
		return n;
	}

	/** Adds items to a free or matching cell; false when the bag is full. */
	public boolean addItem(Player p, int itemId, int count) {
		for (Cell c : p.bag.values()) {
			if (c.itemId == itemId) {
				c.count += count;
				return true;
			}
		}
		for (int i = 0; i < p.bagSize; i++) {
			if (!p.bag.containsKey(i)) {
				p.bag.put(i, new Cell(itemId, count));
				return true;
			}
		}
		return false;
	}

	public boolean removeItem(Player p, int itemId, int count) {
		if (countItem(p, itemId) < count)
			return false;
		for (Integer idx : new ArrayList<Integer>(p.bag.keySet())) {
			Cell c = p.bag.get(idx);
			if (c.itemId != itemId)
				continue;
			int take = Math.min(count, c.count);
			c.count -= take;
			count -= take;
			if (c.count == 0)
				p.bag.remove(idx);
			if (count == 0)
				break;
		}
		return true;
	}

	public JSONObject packageInfo(Player p) throws JSONException {
		JSONObject pi = new JSONObject();
		pi.put("PACKAGE_CELL_COUNT", p.bagSize);
		pi.put("PACKAGE_USING_CELL_COUNT", p.bag.size());
		JSONArray list = new JSONArray();
		for (Map.Entry<Integer, Cell> e : p.bag.entrySet()) {
			list.put(new JSONObject().put("CELL_INDEX", e.getKey()).put("ITEM_INFO", new JSONObject()
					.put("ID", e.getValue().itemId).put("COUNT", e.getValue().count).put("EXPIRE_TIME", "")));
		}
		pi.put("PACKAGE_USING_CELL_LIST", list);
		return new JSONObject().put("PACKAGE_INFO", pi);
	}

	/* ---------- mail ---------- */

	public void addMail(Player p, Mail m) {
		m.index = p.nextMail++;
		m.sendTime = ServerStandIn.now() / 1000L;
		p.mails.add(0, m);
	}

	/* ---------- chat ---------- */

	public ChatLine chatLine(Player from, String to, String text) {
		ChatLine c = new ChatLine();
		c.time = ServerStandIn.now() / 1000L;
		c.from = from.name;
		c.to = to;
		c.data = text;
		c.level = from.level;
		c.pic = 1;
		return c;
	}

	public List<ChatLine> privateOf(String name) {
		List<ChatLine> l = privateLines.get(name);
		if (l == null) {
			l = new ArrayList<ChatLine>();
			privateLines.put(name, l);
		}
		return l;
	}

	/* ---------- rooms ---------- */

	public int slotOf(Room r, Player p) {
		for (int i = 0; i < r.slots.length; i++)
			if (r.slots[i] == p)
				return i;
		return -1;
	}

	public void leaveRoom(Player p) {
		Room r = p.room;
		if (r == null)
			return;
		int s = slotOf(r, p);
		if (s >= 0) {
			r.slots[s] = null;
			r.ready[s] = false;
		}
		p.room = null;
		int left = 0;
		for (int i = 0; i < r.maxSlots; i++) {
			if (r.slots[i] != null) {
				if (left == 0 && s == r.masterSlot)
					r.masterSlot = i;
				left++;
			}
		}
		if (left == 0)
			rooms.remove(r.id);
	}

	public int usedSlots(Room r) {
		int n = 0;
		for (int i = 0; i < r.maxSlots; i++)
			if (r.slots[i] != null)
				n++;
		return n;
	}
}
