package standin.server;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server side of dragons and items: dragon roster (11712), fighting
 * dragon (11701), hatching (11713), skills (11705), magic matrix (11706 gem, 11707 slot),
 * training (11702 options, 11703 train, 11704 stop, 11714 collect), adventures (11709, 11710,
 * 11711, result push 92), bag (1801, 1802 use, 1803 synthesis, 1804, 1806/1807 expand, 1853
 * sell), shop (1808, 1852 buy, 1854 list) and purchase (1715 products, 1716 bought).
 */
final class ItemActions {

	/** Training options: minutes, exp, money type (0 coins, 1 crystals), cost, level needed. */
	static final int[][] TRAIN = {{60, 100, 0, 200, 1}, {240, 500, 1, 10, 1}, {480, 1200, 1, 20, 5}};
	/** Bag growth: cells added per step, crystals per step, largest bag. */
	static final int BAG_STEP = 6, BAG_COST = 10, BAG_MAX = 60;
	/** Products for 1715: sku, crystals, bonus, price text. */
	static final Object[][] PRODUCTS = {{"crystals_60", 60, 0, "0.99"}, {"crystals_330", 300, 30, "4.99"},
			{"crystals_700", 600, 100, "9.99"}};

	private ItemActions() {
	}

	static void register() {
		ServerStandIn.actions.put(11712, new Roster());
		ServerStandIn.actions.put(11701, new Fight());
		ServerStandIn.actions.put(11713, new Hatch());
		ServerStandIn.actions.put(11705, new Skill());
		ServerStandIn.actions.put(11706, new Gem());
		ServerStandIn.actions.put(11707, new OpenSlot());
		ServerStandIn.actions.put(11702, new TrainOptions());
		ServerStandIn.actions.put(11703, new Train());
		ServerStandIn.actions.put(11704, new StopTrain());
		ServerStandIn.actions.put(11714, new CollectTrain());
		ServerStandIn.actions.put(11709, new Adventures());
		ServerStandIn.actions.put(11710, new AdventureBack());
		ServerStandIn.actions.put(11711, new AdventureSend());
		ServerStandIn.actions.put(1801, new Bag());
		ServerStandIn.actions.put(1804, new Bag());
		ServerStandIn.actions.put(1802, new UseItem());
		ServerStandIn.actions.put(1803, new Synthesis());
		ServerStandIn.actions.put(1806, new ExpandInfo());
		ServerStandIn.actions.put(1807, new Expand());
		ServerStandIn.actions.put(1853, new Sell());
		ServerStandIn.actions.put(1808, new Fragments());
		ServerStandIn.actions.put(1852, new Buy());
		ServerStandIn.actions.put(1854, new ShopList());
		ServerStandIn.actions.put(1715, new Products());
		ServerStandIn.actions.put(1716, new Purchase());
	}

	/* ---------- dragons ---------- */

	static State.Pet pet(State st, State.Player p, String name) {
		State.Pet pet = p.pets.get(name);
		if (pet == null)
			ServerStandIn.fail(State.ERR_GENERAL, "No such dragon");
		st.finishAdventure(p, pet);
		return pet;
	}

	static int trainSecs(State.Pet pet) {
		return pet.trainSlot == -1 ? 0 : (int) Math.max(0, (pet.trainEnd - ServerStandIn.now()) / 1000L);
	}

	static int stopCost(State.Pet pet) {
		int secs = trainSecs(pet);
		return secs == 0 ? 0 : Math.max(1, (secs + 599) / 600);
	}

	static JSONArray ints(List<Integer> l) {
		JSONArray a = new JSONArray();
		for (Integer i : l)
			a.put(i.intValue());
		return a;
	}

	static JSONObject petJson(State.Pet pet) throws JSONException {
		JSONObject j = new JSONObject().put("NAME", pet.name).put("ID", pet.type).put("IS_LEVEL_UP", pet.levelUp)
				.put("LEVEL", pet.level).put("EXP", pet.exp).put("HP", pet.hp).put("MP", pet.mp).put("ATTACK", pet.attack)
				.put("DEFEND", pet.defend).put("TRAIN_COUNTDOWN_SECS", trainSecs(pet)).put("CRITICAL_CHANCE", pet.crit)
				.put("MOVEMENT", pet.move).put("TRAIN_SLOT", pet.trainSlot).put("CRI_HURT_ADD_PERC", pet.critHurt)
				.put("STOP_TRAIN_COST", stopCost(pet)).put("STATE", pet.state).put("SKILL_LIST", ints(pet.skills))
				.put("TRACK_LIST", ints(pet.tracks));
		JSONArray magic = new JSONArray();
		for (Map.Entry<Integer, int[]> e : pet.magic.entrySet())
			magic.put(new JSONObject().put("SLOT_ID", e.getKey()).put("GEM_ID", e.getValue()[0]).put("OPEN", e.getValue()[1] == 1));
		j.put("MAGIC_CIRCLE", magic);
		return j;
	}

	static JSONObject petCompact(State.Pet pet) throws JSONException {
		JSONObject j = new JSONObject().put("NAME", pet.name).put("ID", pet.type).put("LV_UP", pet.levelUp)
				.put("LV", pet.level).put("EXP", pet.exp).put("HP", pet.hp).put("MP", pet.mp).put("ATT", pet.attack)
				.put("DEF", pet.defend).put("TR_CD", trainSecs(pet)).put("TR_EXP", pet.trainExp).put("CC", pet.crit)
				.put("MOV", pet.move).put("TR_SLOT", pet.trainSlot).put("CCHA", pet.critHurt).put("CHAP", pet.critHurt)
				.put("TR_ST_COST", stopCost(pet)).put("STATE", pet.state).put("SKILL", ints(pet.skills))
				.put("TRACK", ints(pet.tracks));
		JSONArray magic = new JSONArray();
		for (Map.Entry<Integer, int[]> e : pet.magic.entrySet())
			magic.put(new JSONObject().put("SLOT", e.getKey()).put("GEM", e.getValue()[0]).put("OPEN", e.getValue()[1] == 1));
		j.put("MAGIC", magic);
		return j;
	}

	static int slotsInUse(State.Player p) {
		int n = 0;
		for (State.Pet pet : p.pets.values())
			if (pet.trainSlot != -1)
				n++;
		return n;
	}

	/** 11712: every dragon, the training slots and the egg fragments. */
	static class Roster implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (State.Pet pet : p.pets.values()) {
				st.finishAdventure(p, pet);
				list.put(petCompact(pet));
			}
			JSONArray eggs = new JSONArray();
			for (Map.Entry<Integer, Integer> e : p.fragments.entrySet())
				eggs.put(new JSONObject().put("ID", e.getKey()).put("NAME", st.dragonName(e.getKey())).put("CNT", e.getValue())
						.put("TOTAL", State.EGG_FRAGMENTS));
			return new JSONObject().put("TR_CNT", p.trainSlots).put("TR_USING_CNT", slotsInUse(p)).put("PET_LIST", list)
					.put("PET_FLAGMENT", eggs);
		}
	}

	/** 11701: the dragon that fights. */
	static class Fight implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "PET_NAME"));
			if (pet.adventureMap != -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is away on an adventure");
			p.usingPet = pet.name;
			return ServerStandIn.ok();
		}
	}

	/** 11713: hatch an egg whose fragments are complete; the new dragon fights. */
	static class Hatch implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String name = ServerStandIn.strArg(req, "CHOOSE_PET_NAME");
			int type = -1;
			for (Integer t : p.fragments.keySet())
				if (st.dragonName(t).equals(name))
					type = t;
			if (type == -1)
				ServerStandIn.fail(State.ERR_GENERAL, "No such egg");
			if (p.fragments.get(type) < State.EGG_FRAGMENTS)
				ServerStandIn.fail(State.ERR_NOT_READY, "The egg is not complete");
			int left = p.fragments.get(type) - State.EGG_FRAGMENTS;
			if (left == 0)
				p.fragments.remove(type);
			else
				p.fragments.put(type, left);
			State.Pet pet = st.addPet(p, type);
			p.usingPet = pet.name;
			return new JSONObject().put("USING_PET_NAME", pet.name);
		}
	}

	/** 11705: learn a skill (or a higher level of one: same id / 100) for coins. */
	static class Skill implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "PET_NAME"));
			int skill = ServerStandIn.intArg(req, "SKILL_ID");
			// level needed and price from skill.dat (500 coins a level when the file has no entry)
			int[] need = st.skills.containsKey(skill) ? st.skills.get(skill) : new int[] {5 * (skill % 100 - 1), 500 * Math.max(1, skill % 100)};
			if (pet.skills.contains(skill) || pet.tracks.contains(skill))
				ServerStandIn.fail(State.ERR_GENERAL, "The skill is already learnt");
			if (pet.level < need[0])
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon's level is too low");
			ServerStandIn.spendGold(p, need[1]);
			List<Integer> target = st.dragonTracks.containsKey(pet.type) && st.isTrack(pet.type, skill) ? pet.tracks : pet.skills;
			for (int i = target.size() - 1; i >= 0; i--)
				if (target.get(i) / 100 == skill / 100)
					target.remove(i);
			target.add(skill);
			return new JSONObject().put("FREE_MONEY", p.gold).put("PET_INFO", petJson(pet));
		}
	}

	/** 11706: put a gem from the bag into an open slot (a gem already there goes back to the bag). */
	static class Gem implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "PET_NAME"));
			int gem = ServerStandIn.intArg(req, "GEM_ID");
			int[] slot = pet.magic.get(ServerStandIn.intArg(req, "SLOT_ID"));
			if (slot == null || slot[1] != 1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The slot is not open");
			if (!st.removeItem(p, gem, 1))
				ServerStandIn.fail(State.ERR_ITEM, "You have no such gem");
			int[] attr = gemAttr(st, gem);
			// a gem of the same kind already in the matrix is the bonus replaced (as the matrix previews it)
			int old = 0;
			for (int[] s : pet.magic.values())
				if (s[0] != 0 && gemAttr(st, s[0])[0] == attr[0])
					old = gemAttr(st, s[0])[1];
			if (slot[0] != 0) {
				st.addItem(p, slot[0], 1);
				if (gemAttr(st, slot[0])[0] != attr[0])
					gemBonus(pet, gemAttr(st, slot[0])[0], gemAttr(st, slot[0])[1], 0);
			}
			slot[0] = gem;
			gemBonus(pet, attr[0], old, attr[1]);
			return st.packageInfo(p).put("PET_INFO", petJson(pet));
		}
	}

	static int[] gemAttr(State st, int id) {
		int[] a = st.itemAttrs.get(id);
		return a == null ? new int[2] : a;
	}

	/**
	 * Moves a dragon's stat from one gem bonus to another as MagicMatrixDragonInfoPanel previews it:
	 * HP, attack and defence by percent of the stat without the old bonus, MP, critical chance and
	 * movement by the amount; other kinds change no stat.
	 */
	static void gemBonus(State.Pet pet, int key, int old, int now) {
		switch (key) {
			case 28:
				pet.hp = percentBonus(pet.hp, old, now);
				break;
			case 26:
				pet.attack = percentBonus(pet.attack, old, now);
				break;
			case 27:
				pet.defend = percentBonus(pet.defend, old, now);
				break;
			case 5:
				pet.mp += now - old;
				break;
			case 32:
				pet.crit += now - old;
				break;
			case 29:
				pet.move += now - old;
				break;
		}
	}

	static int percentBonus(int total, int old, int now) {
		int base = (200 * total + 100 + old) / (100 + old) / 2;
		return total + (base * now + 50) / 100 - (base * old + 50) / 100;
	}

	/** 11707: open a matrix slot for crystals (5 per slot number). */
	static class OpenSlot implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "NAME"));
			int index = ServerStandIn.intArg(req, "SLOT");
			int[] slot = pet.magic.get(index);
			if (slot == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such slot");
			if (slot[1] == 1)
				ServerStandIn.fail(State.ERR_GENERAL, "The slot is open already");
			ServerStandIn.spendCrystals(st, p, 5 * index);
			slot[1] = 1;
			return new JSONObject().put("PET_INFO", petJson(pet));
		}
	}

	/* ---------- training ---------- */

	static class TrainOptions implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (int[] t : TRAIN)
				list.put(new JSONObject().put("COST_LEVEL_DOUBLE", t[2] == 0 ? 1 : 0).put("EXP", t[1]).put("LIMIT", t[4])
						.put("MINUTE", t[0]).put("TRAIN_MONEY_COST", t[3]).put("TRAIN_MONEY_TYPE", t[2]));
			return new JSONObject().put("PET_TRAIN_INFO_LIST", list);
		}
	}

	/** 11703: train a dragon in a slot for one of the offered times. */
	static class Train implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "TRAIN_PET_NAME"));
			int minutes = ServerStandIn.intArg(req, "TRAIN_MINUTES");
			int slot = ServerStandIn.intArg(req, "TRAIN_SLOT");
			int[] option = null;
			for (int[] t : TRAIN)
				if (t[0] == minutes)
					option = t;
			if (option == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such training");
			if (slot < 0 || slot >= p.trainSlots)
				ServerStandIn.fail(State.ERR_GENERAL, "No such training slot");
			for (State.Pet o : p.pets.values())
				if (o.trainSlot == slot)
					ServerStandIn.fail(State.ERR_NOT_READY, "The slot is in use");
			if (pet.trainSlot != -1 || pet.adventureMap != -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is busy");
			if (pet.level < option[4])
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon's level is too low");
			if (option[2] == 0)
				ServerStandIn.spendGold(p, option[3] * pet.level);
			else
				ServerStandIn.spendCrystals(st, p, option[3]);
			pet.trainSlot = slot;
			pet.trainExp = option[1];
			pet.trainEnd = ServerStandIn.now() + minutes * 60000L;
			pet.state = 2;
			MainActions.progress(st, p);
			return new JSONObject().put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals)
					.put("TRAIN_SLOT_USING_COUNT", slotsInUse(p)).put("TRAIN_SLOT_COUNT", p.trainSlots).put("PET_INFO", petJson(pet));
		}
	}

	/** Ends a training: the exp goes to the dragon and the slot is freed; returns the exp. */
	static int endTraining(State st, State.Pet pet) {
		int exp = pet.trainExp;
		st.addPetExp(pet, exp);
		pet.trainSlot = -1;
		pet.trainExp = 0;
		pet.trainEnd = 0;
		pet.state = 0;
		return exp;
	}

	/** 11704: finish a training now for crystals. */
	static class StopTrain implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "TRAIN_PET_NAME"));
			if (pet.trainSlot == -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is not training");
			ServerStandIn.spendCrystals(st, p, stopCost(pet));
			int exp = endTraining(st, pet);
			return new JSONObject().put("CASH_MONEY", p.crystals).put("EXP", exp).put("PET_INFO", petJson(pet));
		}
	}

	/** 11714: collect a finished training's exp. */
	static class CollectTrain implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "PET"));
			if (pet.trainSlot == -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is not training");
			if (trainSecs(pet) > 0)
				ServerStandIn.fail(State.ERR_NOT_READY, "The training is not finished");
			return new JSONObject().put("EXP", endTraining(st, pet));
		}
	}

	/* ---------- adventures ---------- */

	static JSONObject adventures(State st, State.Player p) throws JSONException {
		JSONArray list = new JSONArray();
		int i = 0;
		for (Integer map : st.adventureMaps) {
			State.Pet on = null;
			for (State.Pet pet : p.pets.values()) {
				st.finishAdventure(p, pet);
				if (pet.adventureMap == map)
					on = pet;
			}
			int secs = on == null ? 0 : (int) Math.max(0, (on.adventureEnd - ServerStandIn.now()) / 1000L);
			JSONArray awards = new JSONArray();
			awards.put(new JSONObject().put("ID", st.adventureItem(map)));
			list.put(new JSONObject().put("MAP_INDEX", map).put("LEVEL_REQUIRE", 1 + 5 * i)
					.put("TIME_REQUIRE", State.adventureMinutes(i) * 60).put("ADVENTURE_DRAGON", on == null ? "" : on.name)
					.put("CUR_ADVENTURE_TIME", secs).put("STOP_MONEY", Math.max(1, (secs + 599) / 600)).put("AWARD_LIST", awards));
			i++;
		}
		return new JSONObject().put("ADVENTURE_LIST", list);
	}

	static class Adventures implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return adventures(st, p);
		}
	}

	/** 11711: send a dragon to an adventure map. */
	static class AdventureSend implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "ADVENTURE_DRAGON"));
			int map = ServerStandIn.intArg(req, "ADVENTURE_MAP_INDEX");
			int index = st.adventureMaps.indexOf(map);
			if (index < 0)
				ServerStandIn.fail(State.ERR_GENERAL, "No such adventure");
			if (pet.trainSlot != -1 || pet.adventureMap != -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is busy");
			for (State.Pet o : p.pets.values())
				if (o.adventureMap == map)
					ServerStandIn.fail(State.ERR_NOT_READY, "Another dragon is on this adventure");
			if (pet.level < 1 + 5 * index)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon's level is too low");
			pet.adventureMap = map;
			pet.adventureEnd = ServerStandIn.now() + State.adventureMinutes(index) * 60000L;
			pet.state = 4;
			return adventures(st, p);
		}
	}

	/** 11710: bring a dragon back now for crystals (the result comes as push 92). */
	static class AdventureBack implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			State.Pet pet = pet(st, p, ServerStandIn.strArg(req, "ADVENTURE_DRAGON"));
			if (pet.adventureMap == -1)
				ServerStandIn.fail(State.ERR_NOT_READY, "The dragon is not away");
			int secs = (int) Math.max(0, (pet.adventureEnd - ServerStandIn.now()) / 1000L);
			ServerStandIn.spendCrystals(st, p, Math.max(1, (secs + 599) / 600));
			pet.adventureEnd = 0;
			st.finishAdventure(p, pet);
			return adventures(st, p).put("PET_INFO", petJson(pet));
		}
	}

	/* ---------- bag ---------- */

	static class Bag implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			return st.packageInfo(p);
		}
	}

	/** 1802: use an item: a box drops a gem, the exp card gives the fighting dragon exp, others are used up. */
	static class UseItem implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int id = ServerStandIn.intArg(req, "ITEM_ID");
			int count = Math.max(1, ServerStandIn.intArg(req, "COUNT"));
			if (!st.removeItem(p, id, count))
				ServerStandIn.fail(State.ERR_ITEM, "You have no such item");
			JSONObject r;
			if (State.isBox(id)) {
				int drop = st.boxDrop(id + p.bag.size() + p.level);
				st.addItem(p, drop, count);
				r = st.packageInfo(p).put("USE_ITEM_TYPE", 0).put("DROP_ITEM_ID", drop).put("DROP_ITEM_COUNT", count);
			} else {
				State.Pet pet = p.pets.get(p.usingPet);
				if (id == State.EXP_CARD && pet != null)
					st.addPetExp(pet, 200 * count);
				r = st.packageInfo(p).put("USE_ITEM_TYPE", 1);
			}
			return r;
		}
	}

	/** 1803: three of a gem (plus an optional luck item) make one of the next gem, for coins. */
	static class Synthesis implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray items = req.optJSONArray("ITEM_LIST");
			if (items == null || items.length() == 0)
				ServerStandIn.fail(State.ERR_GENERAL, "Nothing to synthesize");
			int gem = ServerStandIn.intArg(items.getJSONObject(0), "ID");
			int count = ServerStandIn.intArg(items.getJSONObject(0), "COUNT");
			int next = st.nextItem(gem);
			if (count < 3 || next == -1)
				ServerStandIn.fail(State.ERR_GENERAL, "This item cannot be synthesized");
			if (st.countItem(p, gem) < count)
				ServerStandIn.fail(State.ERR_ITEM, "Not enough items");
			// the price the synthesis screen shows, by the gem's level (last two digits)
			int cost = gem % 100 >= 1 && gem % 100 <= 5 ? new int[] {1000, 3000, 10000, 40000, 300000}[gem % 100 - 1] : 0;
			ServerStandIn.spendGold(p, cost);
			st.removeItem(p, gem, count);
			for (int i = 1; i < items.length(); i++) {
				JSONObject extra = items.getJSONObject(i);
				st.removeItem(p, ServerStandIn.intArg(extra, "ID"), ServerStandIn.intArg(extra, "COUNT"));
			}
			if (!st.addItem(p, next, 1))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			return st.packageInfo(p).put("FREE_MONEY", p.gold)
					.put("ITEM_LIST", new JSONArray().put(new JSONObject().put("ID", next).put("COUNT", 1)));
		}
	}

	/** 1806: every bag expansion step from the present size up to the largest bag, with its price. */
	static class ExpandInfo implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (int size = p.bagSize; size < BAG_MAX; size += BAG_STEP)
				list.put(new JSONObject().put("NOW_PACKAGE_CELL_COUNT", size).put("OPEN_PACKAGE_CELL_COUNT", BAG_STEP)
						.put("MONEY_TYPE", 1).put("COST", BAG_COST));
			return new JSONObject().put("EXPAND_PACKAGE_INFO_LIST", list);
		}
	}

	/** 1807: grow the bag by one step. */
	static class Expand implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			if (p.bagSize >= BAG_MAX)
				ServerStandIn.fail(State.ERR_GENERAL, "The bag cannot grow any more");
			ServerStandIn.spendCrystals(st, p, BAG_COST);
			p.bagSize += BAG_STEP;
			return st.packageInfo(p).put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals);
		}
	}

	/** 1853: sell items from a cell for their coin price. */
	static class Sell implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int cell = ServerStandIn.intArg(req, "CELL_INDEX");
			int id = ServerStandIn.intArg(req, "ITEM_ID");
			int count = ServerStandIn.intArg(req, "COUNT");
			State.Cell c = p.bag.get(cell);
			if (c == null || c.itemId != id || count < 1 || c.count < count)
				ServerStandIn.fail(State.ERR_ITEM, "You have no such item");
			int[] price = st.itemPrices.get(id);
			if (price != null && price[0] == 99)
				ServerStandIn.fail(State.ERR_GENERAL, "This item cannot be sold");
			c.count -= count;
			if (c.count == 0)
				p.bag.remove(cell);
			p.gold += count * Math.max(1, (price == null ? 10 : price[1]) / 2);
			return st.packageInfo(p).put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals);
		}
	}

	/** 1808: the treasure maps and their fragment items (treasure.treasure). */
	static class Fragments implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, List<Integer>> e : st.treasures.entrySet())
				list.put(new JSONObject().put("ID", e.getKey()).put("FLAGMENT_LIST", ints(e.getValue())));
			return new JSONObject().put("MAP_LIST", list);
		}
	}

	/* ---------- shop ---------- */

	/** Shop price of an item in a currency (0 coins, 1 crystals, 2 honour), or -1 when not sold so (as the app reads it). */
	static int price(State st, int id, int currency) {
		int[] p = st.itemPrices.get(id);
		if (p == null || p[0] == 99)
			return -1;
		if (currency == p[0])
			return p[1];
		if (currency == 2)
			return Math.max(1, p[1] * (p[0] == 1 ? 10 : 1) / 5);
		return -1;
	}

	/** 1852: buy items with coins, crystals or honour. */
	static class Buy implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			int id = ServerStandIn.intArg(req, "ITEM_ID");
			int count = ServerStandIn.intArg(req, "COUNT");
			int currency = ServerStandIn.intArg(req, "MONEY_TYPE");
			if (count < 1)
				ServerStandIn.fail(State.ERR_GENERAL, "Choose how many");
			int each = price(st, id, currency);
			if (each < 0)
				ServerStandIn.fail(State.ERR_GENERAL, "This item is not sold for that money");
			int total = each * count;
			if (currency == 0 && p.gold < total)
				ServerStandIn.fail(State.ERR_MONEY, "Not enough coins");
			if (currency == 1 && p.crystals < total)
				ServerStandIn.fail(State.ERR_CASH, "Not enough crystals");
			if (currency == 2 && p.exploit < total)
				ServerStandIn.fail(State.ERR_MONEY, "Not enough honour");
			if (!st.addItem(p, id, count))
				ServerStandIn.fail(State.ERR_BAG_FULL, "The bag is full");
			if (currency == 0)
				p.gold -= total;
			else if (currency == 1)
				st.addCrystals(p, -total);
			else
				p.exploit -= total;
			return new JSONObject().put("FREE_MONEY", p.gold).put("CASH_MONEY", p.crystals).put("EXPLOIT", p.exploit);
		}
	}

	/** 1854: the shop list comes with code 611 whenever the client's version differs. */
	static class ShopList implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String version = String.valueOf(st.itemPrices.hashCode());
			if (version.equals(ServerStandIn.strArg(req, "SHOP_VERSION")))
				return ServerStandIn.ok();
			JSONArray list = new JSONArray();
			int i = 0;
			for (Integer id : st.itemIds) {
				int[] pr = st.itemPrices.get(id);
				if (pr == null || pr[0] == 99)
					continue;
				JSONArray tags = new JSONArray();
				// Hot may show either price; Normal shows the crystal price only
				if (i % 3 == 0 || pr[0] != 1)
					tags.put(0);
				if (pr[0] == 1)
					tags.put(1);
				if (price(st, id, 2) > 0)
					tags.put(2);
				list.put(new JSONObject().put("ID", id).put("SALE", 1).put("FBP", price(st, id, 0)).put("FBPD", 100)
						.put("CBP", price(st, id, 1)).put("CBPD", 100).put("EBP", price(st, id, 2)).put("EBPD", 100)
						.put("ST", pr[0] == 1 ? 1 : 0).put("SP", i).put("TAG", tags));
				i++;
			}
			throw new ServerStandIn.Failure(State.ERR_SHOP_LIST, version, new JSONObject().put("SHOP_ITEM_LIST", list));
		}
	}

	/* ---------- purchase ---------- */

	static class Products implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			JSONArray list = new JSONArray();
			for (Object[] pr : PRODUCTS) {
				JSONObject o = new JSONObject().put("SKU", pr[0]).put("NAME", pr[1] + " crystals").put("DESC", pr[1] + " crystals")
						.put("COST", pr[3]).put("COIN", pr[1]).put("BONUS", pr[2]);
				// the bonus label's text: the bonus as a share of the crystals
				if ((Integer) pr[2] > 0)
					o.put("TIP", "+" + 100 * (Integer) pr[2] / (Integer) pr[1] + "%");
				list.put(o);
			}
			return new JSONObject().put("CONFIG", list);
		}
	}

	/** 1716: a purchase the store confirmed; each order counts once. */
	static class Purchase implements ServerStandIn.Action {
		public JSONObject run(State st, State.Player p, JSONObject req) throws JSONException {
			String sku = ServerStandIn.strArg(req, "SKU");
			String order = ServerStandIn.strArg(req, "ORDER");
			int count = Math.max(1, req.optInt("COUNT", 1));
			Object[] product = null;
			for (Object[] pr : PRODUCTS)
				if (pr[0].equals(sku))
					product = pr;
			if (product == null)
				ServerStandIn.fail(State.ERR_GENERAL, "No such product");
			if (order.length() == 0 || !st.orders.add(order))
				ServerStandIn.fail(State.ERR_GENERAL, "The order is already counted");
			st.addCrystals(p, ((Integer) product[1] + (Integer) product[2]) * count);
			return ServerStandIn.ok();
		}
	}
}
