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
		public int state, maxScore, times, timesLimit = 10;
		public String bestUser = "";
	}

	public static class Push {
		public int code, urgent, needConfirm;
		public JSONObject params;
	}

	public static class Room {
		public int id, lobbyType, type, state, masterSlot, difficulty, nvn, maxSlots = 4;
		public String name, password = "", sceneId = "", chatSign;
		public Player[] slots = new Player[4];
		public boolean[] ready = new boolean[4];
		public boolean started, inBattle;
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
		public int loginDays = 1, dailyState;
		public int step, stepState;
		public long stepStart;
		public Map<Integer, Integer> arenaRewards = new LinkedHashMap<Integer, Integer>();
		public Map<Integer, Integer> monthRewards = new LinkedHashMap<Integer, Integer>();
		public Map<String, Integer> standaloneStars = new LinkedHashMap<String, Integer>();
		public int treeLevel = 1, treeMaxLevel = 1, treeState, leaf, cirrus, treeDead, treeScore;
		public long treeCd;
		public String battleScene = "";
		public int battleCheck;
		public int rouletteCost = 10, dropId, dropCount;
		public List<Push> pushes = new ArrayList<Push>();
		public int notifyVersion;
		public long lastSeen;
		public Room room;
		public int trainSlots = 2;
		public String shopVersion = "";
	}

	public final Map<String, Account> accountsByName = new LinkedHashMap<String, Account>();
	public final Map<String, Account> accountsByKey = new HashMap<String, Account>();
	public final Map<String, Account> accountsByDevice = new HashMap<String, Account>();
	/** chat channels 1..4: Chat1 world, Chat2 alliance, Chat3 private (per player), Chat4 group */
	public final List<ChatLine> world = new ArrayList<ChatLine>();
	public final List<ChatLine> alliance = new ArrayList<ChatLine>();
	public final Map<String, List<ChatLine>> privateLines = new HashMap<String, List<ChatLine>>();
	public final Map<String, List<ChatLine>> groupLines = new HashMap<String, List<ChatLine>>();
	public int chatNo;
	public final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
	public int nextRoomId = 1;
	public int nextGuest = 1;
	public long keySeed = 1000;
	public String gameUrl = "";

	/* data read from the app's data files */
	public final List<Integer> itemIds = new ArrayList<Integer>();
	public final Map<Integer, int[]> itemPrices = new HashMap<Integer, int[]>();
	public final LinkedHashMap<Integer, String> dragonTypes = new LinkedHashMap<Integer, String>();
	public final Map<Integer, List<Integer>> dragonSkills = new HashMap<Integer, List<Integer>>();
	public final Map<Integer, List<Integer>> dragonTracks = new HashMap<Integer, List<Integer>>();
	public final LinkedHashMap<Integer, int[]> tasks = new LinkedHashMap<Integer, int[]>();
	public final LinkedHashMap<Integer, Integer> mapStages = new LinkedHashMap<Integer, Integer>();
	public final List<Integer> playerExp = new ArrayList<Integer>();

	public static final int[] MAP_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 101};

	public State() {
		loadData(new File(System.getProperty("standin.data", "src/main/assets/data")));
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
		// item.item: 22 tab fields, id first, price "currency:amount" as field 15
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
				String[] p = f[14].split(":");
				int cur = p.length == 1 ? 0 : Integer.parseInt(p[0]);
				int amount = Integer.parseInt(p[p.length - 1]);
				itemPrices.put(id, new int[] {cur, amount});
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
		// task.task: id, type ordinal, ..., chapter (9), ..., exp (12), gold (13), gems (14)
		for (String l : lines(new File(dir, "task.task"))) {
			String[] f = l.split("\t");
			if (f.length < 14)
				continue;
			try {
				tasks.put(Integer.parseInt(f[0].trim()), new int[] {Integer.parseInt(f[1].trim()),
						Integer.parseInt(f[11].trim()), Integer.parseInt(f[12].trim()), Integer.parseInt(f[13].trim())});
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
		// fallbacks for files that are not there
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
				tasks.put(i, new int[] {0, 50 * i, 100 * i, 0});
		}
	}

	/** Exp needed to pass a level (from playerExp.txt, else 100 per level). */
	public int expForLevel(int level) {
		if (level - 1 >= 0 && level - 1 < playerExp.size())
			return playerExp.get(level - 1);
		return 100 * level;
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
		p.stepStart = System.currentTimeMillis();
		int first = dragonTypes.keySet().iterator().next();
		Pet pet = addPet(p, first);
		p.usingPet = pet.name;
		addItem(p, REVIVE_CARD, 1);
		for (Map.Entry<Integer, int[]> t : tasks.entrySet()) {
			if (p.missions.size() >= 3)
				break;
			p.missions.put(t.getKey(), new int[] {1, 0, 1});
		}
		Mail m = new Mail();
		m.type = 0;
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
		return System.currentTimeMillis() - p.lastSeen < 60000;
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
		for (int slot = 1; slot <= 6; slot++)
			pet.magic.put(slot, new int[] {0, slot <= 2 ? 1 : 0});
		p.pets.put(name, pet);
		return pet;
	}

	/** Adds exp to a dragon; every 100*level exp raises its level and stats. */
	public void addPetExp(Pet pet, int exp) {
		pet.exp += exp;
		while (pet.exp >= 100 * pet.level) {
			pet.exp -= 100 * pet.level;
			pet.level++;
			pet.hp += 10;
			pet.mp += 5;
			pet.attack += 3;
			pet.defend += 2;
			pet.levelUp = true;
		}
	}

	public void finishTraining(Pet pet) {
		if (pet.trainSlot != -1 && pet.trainEnd <= System.currentTimeMillis()) {
			addPetExp(pet, pet.trainExp);
			pet.trainSlot = -1;
			pet.trainExp = 0;
			pet.trainEnd = 0;
		}
	}

	/* ---------- player money, exp, pushes ---------- */

	public void push(Player p, int code, JSONObject params) {
		Push n = new Push();
		n.code = code;
		n.urgent = 0;
		n.needConfirm = 0;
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

	/** Adds player exp; a level up sends push 94 (95 every fifth level, which also carries a reward). */
	public void addExp(Player p, int exp) {
		p.exp += exp;
		while (p.exp >= expForLevel(p.level)) {
			p.exp -= expForLevel(p.level);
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
		int version = Math.max(p.notifyVersion + 1, (int) (System.currentTimeMillis() / 1000L - 1700000000L));
		p.notifyVersion = version;
		JSONObject notify = new JSONObject();
		for (Push n : p.pushes)
			notify.put(String.valueOf(n.code), new JSONObject().put("Urgent", n.urgent)
					.put("NeedConfirm", n.needConfirm).put("Params", n.params));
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
		m.sendTime = System.currentTimeMillis() / 1000L;
		p.mails.add(0, m);
	}

	/* ---------- chat ---------- */

	public ChatLine chatLine(Player from, String to, String text) {
		ChatLine c = new ChatLine();
		c.no = ++chatNo;
		c.time = System.currentTimeMillis() / 1000L;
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
