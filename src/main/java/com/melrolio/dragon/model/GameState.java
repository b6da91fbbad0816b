/*
 * Holds the game's client-side data in one process-wide place: static tables that are shared by
 * everything, and a lazily built singleton that carries the current session's player, battle,
 * mail, ranking and shop state. Static setters replace whole tables by reference, and the paired
 * getters return those same collections, so callers share them and may change them. getInstance
 * builds the singleton under double-checked locking, and its constructor prepares four chat slot
 * lists and locks the stages already in skillMap. resetInstance drops the singleton so the next
 * getInstance starts fresh, while the static tables keep their contents. A few helpers derive
 * values: localized strings, tier and level lookups, subject totals in rebuildSubjects, and the
 * expiry time left.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.util.StringFormatter;
import com.melrolio.util.Timeout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GameState
{
    private static HashMap stringOverrides;
    /**
     * Each static setter swaps the whole reference, so a caller that kept an earlier table goes on
     * seeing the old one, not the replacement.
     */
    private static ArrayList friendList = new ArrayList();
    private static int cityLevel = 0;
    private static ArrayList levelExpTable = new ArrayList();
    private static ArrayList thresholdTable = new ArrayList();
    private static LinkedHashMap shopMap = new LinkedHashMap();
    private static LinkedHashMap tmpInfoMap = new LinkedHashMap();
    private static ArrayList tierList = new ArrayList();
    private static HashMap dragonsByName = new LinkedHashMap();
    private static LinkedHashMap rewardMap = new LinkedHashMap();
    private static HashMap questMap = new HashMap();
    private static LinkedHashMap activityMap = new LinkedHashMap();
    private static ArrayList subjectList = new ArrayList();
    private static HashMap heroMap = new HashMap();
    private static HashMap itemMap = new HashMap();
    private static HashMap skillMap = new HashMap();
    private static HashMap equipMap = new HashMap();
    private static HashMap monsterMap = new HashMap();
    private static HashMap sceneMap = new HashMap();
    private static Map<Integer, InventorySlot> dataMap = new HashMap<Integer, InventorySlot>();
    private static ArrayList pendingList = new ArrayList();
    /**
     * CopyOnWriteArrayList lets the news be iterated while entries are added or removed. Each
     * write copies the backing array.
     */
    private static CopyOnWriteArrayList news = new CopyOnWriteArrayList();
    private static ArrayList rankList = new ArrayList();
    /**
     * Parallel to subjectIconIds: rebuildSubjects joins entry i of both arrays into one subject,
     * so the two arrays must keep the same length and order. The last entry is the one that
     * rebuildSubjects leaves out of its unlock loop.
     */
    private static int[] subjectTextIds = {R.string.Subject1_Text, R.string.Subject2_Text,
            R.string.Subject3_Text, R.string.Subject4_Text,
            R.string.Subject5_Text, R.string.Subject6_Text,
            R.string.Subject7_Text, R.string.Activity_Message_Text};
    private static int[] subjectIconIds = {R.drawable.room_map2, R.drawable.room_map1,
            R.drawable.room_map3, R.drawable.room_map4,
            R.drawable.room_maph1, R.drawable.room_map5,
            R.drawable.room_map6, R.drawable.activity_random};
    /**
     * Volatile, so a thread that reads a non-null value in getInstance's unlocked check also sees
     * the fully built object.
     */
    private static volatile GameState gameState = null;
    /**
     * Empty array used only as the monitor while the singleton is built; it is a different lock
     * from the class lock that the static synchronized methods use.
     */
    private static int[] instanceLock = new int[0];

    /**
     * The instance fields from here on make up per-session state; resetInstance lets go of all of
     * them at once by dropping the singleton.
     */
    private int mode;
    private boolean ready;
    private int rank;
    /**
     * Absolute expiry in epoch seconds, written by setExpireTime; getExpireTime turns it back into
     * the seconds left.
     */
    private int expireTime;
    private String pendingUrl;
    private int boostLevel;
    private ItemStack[] primarySlots;
    private ItemStack[] secondarySlots;
    private boolean loaded;
    private int step;
    private ArrayList servers = new ArrayList();
    private long lastTick = 0L;
    private Player playerInfo = new Player();
    private CombatStats inventory = new CombatStats();
    private WorldState worldState = new WorldState();
    private HashMap buffFlags = new HashMap();
    private int selectedIndex = 0;
    private boolean vipActive = false;
    private boolean busy = false;
    private boolean paused = false;
    private Queue pendingActions = new LinkedList();
    private Queue pendingEvents = new LinkedList();
    private TaskProgress taskState = new TaskProgress();
    private LinkedHashMap friendMap = new LinkedHashMap();
    private LinkedHashMap guildMap = new LinkedHashMap();
    private NetBattleData settings = new NetBattleData();
    private JSONObject config = null;
    private PveStage2 effects = new PveStage2();
    private CharacterStats battleResult = new CharacterStats();
    private ResponseData stats = new ResponseData();
    private ArrayList queueItems = new ArrayList();
    private ArrayList bagList = new ArrayList();
    private boolean tutorialDone = false;
    private ArrayList chatList = new ArrayList();
    private HashMap levelRewards = new HashMap();
    private ArrayList historyList = new ArrayList();
    private Timeout timeout = new Timeout();
    private Inventory bag = new Inventory();
    private HashMap bonusMap = new HashMap();
    private ArrayList rankingList = new ArrayList();
    private Task teamInfo = new Task();
    private ArrayList eventList = new ArrayList();
    private ArrayList missionList = new ArrayList();
    private ArrayList scrollList = new ArrayList();
    private ArrayList weaponList = new ArrayList();
    private ArrayList armorList = new ArrayList();
    private ArrayList accessoryList = new ArrayList();
    /**
     * Three entries that getUnreadCounts returns as the array itself, so callers update these
     * counts in place.
     */
    private int[] lastPages = new int[3];
    private LinkedHashMap achievementMap = new LinkedHashMap();
    private ArrayList contacts = new ArrayList();
    private AdSlot reward = new AdSlot();
    /**
     * Starts as a LoginEverydayInfo, and getLoginEverydayState casts it back to that type, so any
     * other TaskState2 stored through setNotifier makes that cast throw ClassCastException.
     */
    private TaskState2 notifier = new LoginEverydayInfo();
    private BadgeCounter dailyState = new BadgeCounter();
    private ArrayList gearList = new ArrayList();
    private ArrayList petList = new ArrayList();
    private ArrayList skinList = new ArrayList();
    private ArrayList shopItems = new ArrayList();
    private ArrayList randomFriends = new ArrayList();
    private ArrayList emblemList = new ArrayList();
    private ArrayList titleList = new ArrayList();
    private ArrayList bonusList = new ArrayList();
    private ArrayList notices = new ArrayList();
    private ArrayList missionEvents = new ArrayList();
    private HashMap mailMap = new HashMap();
    /**
     * Sized to 4 to match slots; the constructor zeroes entry i in the same step that adds inner
     * list i.
     */
    private int[] counters = new int[4];
    /**
     * The capacity of 4 only sizes the backing array; the constructor adds the four inner lists.
     */
    private ArrayList slots = new ArrayList(4);
    private ArrayList slotList = new ArrayList();
    private BattleState progress = new BattleState();
    private BattleState selectedPveLevel = new BattleState();
    private ArrayList weekEvents = new ArrayList();
    private boolean soundOn = true;
    private String serverToken = "";
    private ArrayList buyCoinList = new ArrayList();
    private MailItem battleQueue = new MailItem();
    private boolean needsRefresh = false;
    private boolean taskPageOpen = false;

    /**
     * Reads the static skillMap, so every stage loaded before this instance is built is reset to
     * LOCK. That includes a rebuild after resetInstance. Stages added later through setSkillMap
     * are not touched.
     */
    private GameState()
    {
        // Clearing first means the loop always leaves exactly four inner lists, and each of them
        // starts with room for 192 entries.
        slots.clear();
        for (int i = 0; i < 4; i++)
        {
            counters[i] = 0;
            slots.add(new ArrayList(192));
        }
        // every known stage starts out locked
        Iterator iterator = skillMap.values().iterator();
        while (iterator.hasNext())
        {
            // Each skillMap value is the ArrayList of PveStage of one map.
            for (PveStage stage : (ArrayList<PveStage>) iterator.next())
            {
                stage.setState(StageState.LOCK);
            }
        }
    }

    public static HashMap getDragonInfoMap()
    {
        return heroMap;
    }

    public static HashMap getItemMap()
    {
        return itemMap;
    }

    /**
     * Returns equipMap, which setEquipMap fills, through an unchecked generic cast: the map must
     * hold Integer keys and TaskTemplate values, or a ClassCastException appears where callers
     * read the entries.
     */
    public static HashMap<Integer, TaskTemplate> getTaskTemplates()
    {
        return equipMap;
    }

    public static HashMap getMonsterMap()
    {
        return monsterMap;
    }

    public static void setRankList(ArrayList list)
    {
        rankList = list;
    }

    /**
     * Returns tmpInfoMap, the map that setBuffMap replaces.
     */
    public static LinkedHashMap getBuffMap()
    {
        return tmpInfoMap;
    }

    /**
     * Returns rewardMap, set by setRewardMap, through an unchecked cast, so every value must
     * itself be a map from Integer to Attributes.
     */
    public static Map<Integer, Map<Integer, Attributes>> getMapFragments()
    {
        return rewardMap;
    }

    public static ArrayList getFriendList()
    {
        return friendList;
    }

    /**
     * Null passes straight through. An override replaces the whole string only when
     * StringFormatter reports overrides enabled, a map is set and the map has the exact key. The
     * store-name substitution then runs on the result, whether overridden or not, and replaces
     * every occurrence of the fixed literal, not just the first one.
     */
    public static String localize(String value)
    {
        if ( value != null )
        {
            if ( StringFormatter.isOverrideEnabled() && stringOverrides != null && stringOverrides.containsKey(value) )
            {
                value = (String) stringOverrides.get(value);
            }
            value = value.replace("AppStore", DragonApp.getStringById(R.string.App_Market_Name));
        }
        return value;
    }

    public static CopyOnWriteArrayList getNews()
    {
        return news;
    }

    public static void putScene(String sceneKey, NamedList value)
    {
        sceneMap.put(sceneKey, value);
    }

    /**
     * Stores into pendingList, which getPendingList returns.
     */
    public static void setTreeRewards(ArrayList list)
    {
        pendingList = list;
    }

    public static void setStringOverrides(HashMap map)
    {
        stringOverrides = map;
    }

    public static void setShopMap(LinkedHashMap map)
    {
        shopMap = map;
    }

    /**
     * Returns rankList, the list stored by setRankList.
     */
    public static ArrayList getNoticeTextIds()
    {
        return rankList;
    }

    /**
     * Reads the key URL from the private Notice.URL preferences (mode 0) and falls back to the
     * built-in default until saveNoticeUrl has stored a value.
     */
    public static String getNoticeUrl()
    {
        return DragonApp.requireInstance().getSharedPreferences("Notice.URL", 0).getString("URL",
                "http://notice.example/placard/index.php?action=categories&tem=gettankuangmeg&value1=1&value2=293&value3=en&value4=2");
    }

    public static LinkedHashMap getActivityMap()
    {
        return activityMap;
    }

    public static ArrayList getSubjectList()
    {
        return subjectList;
    }

    /**
     * The unlocked read serves every call after the first. The second read inside the lock stops
     * two threads that both saw null from each building an instance. The local copy means the fast
     * path reads the volatile field only once.
     */
    public static GameState getInstance()
    {
        GameState instance = gameState;
        if ( instance == null )
        {
            synchronized (instanceLock)
            {
                instance = gameState;
                if ( instance == null )
                {
                    instance = new GameState();
                    gameState = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the reference and does not take instanceLock. Code still holding the old
     * instance keeps using it, the static tables are untouched, and the next getInstance builds a
     * new instance.
     */
    public static void resetInstance()
    {
        gameState = null;
    }

    public static int getCityLevel()
    {
        return cityLevel;
    }

    public static HashMap getDragonsByName()
    {
        // Starts empty; setDragonsByName replaces it.
        return dragonsByName;
    }

    public static NamedList getScene(String sceneKey)
    {
        // An unknown key (a map that failed to load) gives an empty list. A key stored with a null
        // value passes this check and returns null.
        if ( !sceneMap.containsKey(sceneKey) )
        {
            return new NamedList();
        }
        return (NamedList) sceneMap.get(sceneKey);
    }

    public static ArrayList getPendingList()
    {
        return pendingList;
    }

    public static void setSkillMap(HashMap map)
    {
        skillMap = map;
    }

    public static void setBuffMap(LinkedHashMap info)
    {
        tmpInfoMap = info;
    }

    // the tier list is ordered from highest to lowest minimum; the first entry is the fallback
    public static HonorLevel getTierFor(int score)
    {
        // Returns the first entry, in list order, whose minimum is at or below score: with
        // minimums 1000, 500 and 0, a score of 700 skips 1000 and gets 500. If setTierList stored
        // an empty list, the get(0) fallback throws IndexOutOfBoundsException.
        Iterator iterator = tierList.iterator();
        HonorLevel element;
        while (iterator.hasNext())
        {
            element = (HonorLevel) iterator.next();
            if ( score >= element.getMinValue() )
            {
                return element;
            }
        }
        element = (HonorLevel) tierList.get(0);
        return element;
    }

    /**
     * Fills heroMap, which getDragonInfoMap returns.
     */
    public static void setSkillDefs(HashMap map)
    {
        heroMap = map;
    }

    public static void saveNoticeUrl(String value)
    {
        DragonApp.requireInstance().getSharedPreferences("Notice.URL", 0).edit().putString("URL", value).commit();
    }

    public static void setItemMap(HashMap map)
    {
        itemMap = map;
    }

    /**
     * Uses the class lock shared with setQuestMap and rebuildSubjects. kind is boxed to Integer,
     * so map keys must be Integer. An unknown kind gives null.
     */
    public static synchronized ArrayList getSkillList(int kind)
    {
        return (ArrayList) skillMap.get(kind);
    }

    public static void setEquipMap(HashMap map)
    {
        equipMap = map;
    }

    public static void setRewardMap(LinkedHashMap map)
    {
        rewardMap = map;
    }

    public static void setMonsterMap(HashMap map)
    {
        monsterMap = map;
    }

    public static void setActivityMap(LinkedHashMap map)
    {
        activityMap = map;
    }

    /**
     * Levels below 1 give 0 and levels at or past the table size give 999999999, so table index 0
     * is never read. With a 10-entry table, level 9 reads the last entry and level 10 gets
     * 999999999. The entries must be Integer.
     */
    public static int getLevelExp(int level)
    {
        return level < 1 ? 0 : level >= levelExpTable.size() ? 999999999 : ((Integer) levelExpTable.get(level)).intValue();
    }

    // rebuilds the subject list and sums up the scores of all pve levels per subject
    public static synchronized void rebuildSubjects(LinkedHashMap pveLevels)
    {
        // Fresh TimerConfig objects are built on every call, so totals from earlier builds are not
        // carried over.
        subjectList.clear();
        // One subject per entry of the paired id arrays: the 1-based id (1 to 8) goes to
        // setCooldown, the text id to setDuration and the icon id to setDelay, and every subject
        // gets an interval of 45.
        for (int i = 0; i < subjectTextIds.length; i++)
        {
            TimerConfig subject = new TimerConfig();
            subject.setCooldown(i + 1);
            subject.setDuration(subjectTextIds[i]);
            subject.setDelay(subjectIconIds[i]);
            subject.setInterval(45);
            // Only the last subject is skipped here, so it keeps the running state that
            // TimerConfig gives it. The other seven are set here, but the unlock loop below
            // overwrites them.
            if ( i != subjectTextIds.length - 1 )
            {
                subject.setRunning(true);
            }
            subjectList.add(subject);
        }
        // Adds each level's score to the repeat total of the subject its round names. Rounds are
        // 1-based, so a round outside 1 to 8 throws IndexOutOfBoundsException. Two levels with
        // round 3 and scores 40 and 60 leave subject 3 at 100.
        for (Map.Entry entry : (Set<Map.Entry>) pveLevels.entrySet())
        {
            BattleState level = (BattleState) entry.getValue();
            int subjectId = level.getRound();
            TimerConfig subject = (TimerConfig) subjectList.get(subjectId - 1);
            int total = subject.getRepeat();
            subject.setRepeat(level.getScore() + total);
        }
        // a subject is unlocked when its first pve level is
        for (int i = 0; i < subjectTextIds.length - 1; i++)
        {
            // The number (i + 1) * 100 + 20001 is formatted into the key pattern, so subject 1
            // looks up 20101 and subject 7 looks up 20701. All seven keys must be present, because
            // a missing one gives null and the isPaused call then throws.
            if ( ((BattleState) pveLevels.get(StringFormatter.format("pve%1$de", new Object[]{Integer.valueOf((i + 1) * 100 + 20000 + 1)})))
                    .isPaused() )
            {
                ((TimerConfig) subjectList.get(i)).setRunning(true);
            }
            else
            {
                ((TimerConfig) subjectList.get(i)).setRunning(false);
            }
        }
    }

    /**
     * Unlike getLevelExp, this has no lower bound: level 0 reads the first entry and a negative
     * level throws. Levels at or past the table size give 999999999.
     */
    public static int getThreshold(int level)
    {
        return level >= thresholdTable.size() ? 999999999 : ((Integer) thresholdTable.get(level)).intValue();
    }

    public static void setTierList(ArrayList list)
    {
        tierList = list;
    }

    public static synchronized void setQuestMap(HashMap map)
    {
        questMap = map;
    }

    public static void setDragonsByName(HashMap map)
    {
        dragonsByName = map;
    }

    /**
     * Returns shopMap, set by setShopMap, through an unchecked cast, so its keys must be
     * RewardType and its values Reward.
     */
    public static Map<RewardType, Reward> getRewardTemplates()
    {
        return shopMap;
    }

    public static void setCityLevel(int level)
    {
        cityLevel = level;
    }

    public static void setFriendList(ArrayList list)
    {
        friendList = list;
    }

    public static void setLevelExpTable(ArrayList list)
    {
        levelExpTable = list;
    }

    public static void setThresholdTable(ArrayList list)
    {
        thresholdTable = list;
    }

    public static HashMap getSkillMap()
    {
        return skillMap;
    }

    /**
     * Stores into weekEvents, which getPlayerRanks returns.
     */
    public void setGoldList(ArrayList weekEvents)
    {
        this.weekEvents = weekEvents;
    }

    public void setShopItems(ArrayList list)
    {
        shopItems = list;
    }

    public void setRandomFriends(ArrayList list)
    {
        this.randomFriends = list;
    }

    public void setEmblemList(ArrayList emblemList)
    {
        this.emblemList = emblemList;
    }

    public ArrayList getRankingList()
    {
        return rankingList;
    }

    public void setTitleList(ArrayList list)
    {
        titleList = list;
    }

    /**
     * Seconds left until the moment stored by setExpireTime, going negative once that moment
     * passes. If it was set with 300 at epoch second 1000, it reads 200 at second 1100 and -50 at
     * second 1350.
     */
    public int getExpireTime()
    {
        return (int) (expireTime - System.currentTimeMillis() / 1000L);
    }

    public ArrayList getMissionList()
    {
        return missionList;
    }

    public ArrayList getScrollList()
    {
        return scrollList;
    }

    public BadgeCounter getDailyState()
    {
        return dailyState;
    }

    public ArrayList getGearList()
    {
        return gearList;
    }

    public ArrayList getPetList()
    {
        return petList;
    }

    public ArrayList getSkinList()
    {
        return skinList;
    }

    public HashMap getMailMap()
    {
        return mailMap;
    }

    public LinkedHashMap getGuildMap()
    {
        return guildMap;
    }

    /**
     * weaponList, set by setWeaponList; the two letter getters below return armorList and
     * accessoryList in the same way.
     */
    public ArrayList getSysLetters()
    {
        return weaponList;
    }

    public ArrayList getPrivateLetters()
    {
        return armorList;
    }

    public ArrayList getAttachedLetters()
    {
        return accessoryList;
    }

    public int[] getUnreadCounts()
    {
        return lastPages;
    }

    public LinkedHashMap getAchievementMap()
    {
        return achievementMap;
    }

    public ArrayList getContacts()
    {
        return contacts;
    }

    public AdSlot getAdSlot()
    {
        return reward;
    }

    public TaskState2 getSignInStatus()
    {
        return notifier;
    }

    public PveStage2 getEffects()
    {
        return effects;
    }

    /**
     * Scans the list that getListByType picks and returns the first entry with a matching id, or
     * null when none matches. type must be 0, 1 or 2, because any other value gives a null list
     * and the iterator() call throws.
     */
    public MailEntity findEntry(int id, int type)
    {
        Iterator iterator = getListByType(type).iterator();
        MailEntity entry;
        while ( iterator.hasNext() )
        {
            entry = (MailEntity) iterator.next();
            if ( entry.getId() == id )
            {
                return entry;
            }
        }
        entry = null;
        return entry;
    }

    public void setStep(int step)
    {
        this.step = step;
    }

    public void setLastTick(long timestamp)
    {
        lastTick = timestamp;
    }

    public void setSettings(NetBattleData data)
    {
        settings = data;
    }

    public void setReward(AdSlot reward)
    {
        this.reward = reward;
    }

    public void setProgress(BattleState progress)
    {
        this.progress = progress;
    }

    public void setBattleResult(CharacterStats battleResult)
    {
        this.battleResult = battleResult;
    }

    public void setStats(ResponseData stats)
    {
        this.stats = stats;
    }

    public void setSelectedPveLevel(BattleState selectedPveLevel)
    {
        this.selectedPveLevel = selectedPveLevel;
    }

    public void setTaskState(TaskProgress state)
    {
        taskState = state;
    }

    public void setPlayerInfo(Player player)
    {
        this.playerInfo = player;
    }

    public void setInventory(CombatStats inventory)
    {
        this.inventory = inventory;
    }

    public void setTask(Task action)
    {
        teamInfo = action;
    }

    public void setBag(Inventory area)
    {
        bag = area;
    }

    public void setNotifier(TaskState2 state)
    {
        notifier = state;
    }

    public void setConfig(JSONObject config)
    {
        this.config = config;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public void setSlotArrayA(ItemStack[] primarySlots)
    {
        this.primarySlots = primarySlots;
    }

    public ArrayList getShopItems()
    {
        return shopItems;
    }

    public ArrayList getRandomFriends()
    {
        return randomFriends;
    }

    public ArrayList getEmblems()
    {
        return emblemList;
    }

    public ArrayList getTitleList()
    {
        return titleList;
    }

    public String getPendingUrl()
    {
        return pendingUrl;
    }

    public ItemStack[] getSlotArrayA()
    {
        return primarySlots;
    }

    public ItemStack[] getSlotArrayB()
    {
        return secondarySlots;
    }

    public String getServerToken()
    {
        return serverToken;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public Inventory getBag()
    {
        return bag;
    }

    public int[] getCounters()
    {
        return counters;
    }

    public final ArrayList<ArrayList<ChatMessage>> getSlots()
    {
        return slots;
    }

    public ArrayList getPvpRanks()
    {
        return slotList;
    }

    public BattleState getProgress()
    {
        return progress;
    }

    public BattleState getSelectedPveLevel()
    {
        return selectedPveLevel;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public Queue getPendingActions()
    {
        return pendingActions;
    }

    public Queue getPendingEvents()
    {
        return pendingEvents;
    }

    public CharacterStats getBattleResult()
    {
        return battleResult;
    }

    public ResponseData getStats()
    {
        return stats;
    }

    public ArrayList getQueueItems()
    {
        return queueItems;
    }

    public ArrayList getBagList()
    {
        return bagList;
    }

    public boolean isTutorialDone()
    {
        return tutorialDone;
    }

    public ArrayList getBuyCoinList()
    {
        return buyCoinList;
    }

    public boolean isSoundOn()
    {
        return soundOn;
    }

    public ArrayList getPlayerRanks()
    {
        return weekEvents;
    }

    public int getBoostLevel()
    {
        return boostLevel;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Removes only the first entry with the id, under the same type rule as findEntry. The break
     * right after the removal matters, because carrying on with the for-each after the list
     * changed would make its iterator throw ConcurrentModificationException.
     */
    public void removeEntry(int id, int type)
    {
        ArrayList list = getListByType(type);
        for (MailEntity entry : (ArrayList<MailEntity>) list)
        {
            if ( entry.getId() == id )
            {
                list.remove(entry);
                break;
            }
        }
    }

    /**
     * Hands the time to Timeout.setDuration; getTimerValue reads the remaining value back from the
     * same Timeout.
     */
    public void setTimerOffset(long time)
    {
        timeout.setDuration(time);
    }

    /**
     * Stores into missionEvents, which getHonorRanks returns.
     */
    public void setGemList(ArrayList list)
    {
        missionEvents = list;
    }

    public void setLevelRewards(HashMap map)
    {
        levelRewards = map;
    }

    public void setFriendMap(LinkedHashMap map)
    {
        this.friendMap = map;
    }

    public void setVipActive(boolean val)
    {
        this.vipActive = val;
    }

    public void setSlotArrayB(ItemStack[] secondarySlots)
    {
        this.secondarySlots = secondarySlots;
    }

    public NetBattleData getSettings()
    {
        return settings;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public void setPendingUrl(String url)
    {
        this.pendingUrl = url;
    }

    public void setServers(ArrayList list)
    {
        servers = list;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    public JSONObject getConfig()
    {
        return config;
    }

    public void setServerToken(String token)
    {
        this.serverToken = token;
    }

    public void setNotices(ArrayList notices)
    {
        this.notices = notices;
    }

    public void setGuildMap(LinkedHashMap map)
    {
        this.guildMap = map;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public ArrayList getHonorRanks()
    {
        return missionEvents;
    }

    /**
     * Stores the current epoch second plus the given number of seconds, so the argument is a
     * duration while the field is an absolute moment; the sum is narrowed to int.
     */
    public void setExpireTime(int expireTime)
    {
        this.expireTime = (int) (System.currentTimeMillis() / 1000L + expireTime);
    }

    public void setBonusList(ArrayList bonusList)
    {
        this.bonusList = bonusList;
    }

    public void setAchievementMap(LinkedHashMap map)
    {
        achievementMap = map;
    }

    public void setTutorialDone(boolean tutorialDone)
    {
        this.tutorialDone = tutorialDone;
    }

    public long getLastTick()
    {
        return lastTick;
    }

    public void setChatList(ArrayList list)
    {
        chatList = list;
    }

    public void setSoundOn(boolean enable)
    {
        this.soundOn = enable;
    }

    public ArrayList getServers()
    {
        return servers;
    }

    // 0: armor, 1: weapons, 2: accessories
    public ArrayList getListByType(int type)
    {
        ArrayList list;
        switch ( type )
        {
            case 0:
                // Each case returns the stored field through its getter, not a copy, so changes
                // made by callers land in that stored list.
                list = getPrivateLetters();
                break;
            case 1:
                list = getSysLetters();
                break;
            case 2:
                list = getAttachedLetters();
                break;
            default:
                list = null;
                break;
        }
        return list;
    }

    public void setEventList(ArrayList list)
    {
        eventList = list;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public Player getPlayerInfo()
    {
        return playerInfo;
    }

    public void setHistoryList(ArrayList list)
    {
        historyList = list;
    }

    public void setBonusMap(HashMap map)
    {
        bonusMap = map;
    }

    public CombatStats getInventory()
    {
        return inventory;
    }

    public void setMailMap(HashMap map)
    {
        mailMap = map;
    }

    public TaskProgress getTaskState()
    {
        return taskState;
    }

    /**
     * This method, clearBuffFlag and hasBuffFlag are the only users of buffFlags and all three
     * lock the instance, so two of them never touch the HashMap at once. The int key is boxed to
     * Integer.
     */
    public synchronized void setBuffFlag(int buffType)
    {
        buffFlags.put(buffType, true);
    }

    public void setRankingList(ArrayList list)
    {
        rankingList = list;
    }

    public ArrayList getNotices()
    {
        return notices;
    }

    public synchronized void clearBuffFlag(int buffType)
    {
        // The explicit boxing matches the Integer keys that setBuffFlag creates; clearing a flag
        // that is not set does nothing.
        buffFlags.remove(Integer.valueOf(buffType));
    }

    public void setMissionList(ArrayList list)
    {
        missionList = list;
    }

    /**
     * Stores into scrollList, which getScrollList returns.
     */
    public void setLevelRankList(ArrayList list)
    {
        scrollList = list;
    }

    public synchronized boolean hasBuffFlag(int buffType)
    {
        // True only when the key is present with the value true. setBuffFlag only ever stores
        // true, so a flag reads as set from setBuffFlag until clearBuffFlag.
        return buffFlags.containsKey(buffType) && (Boolean) buffFlags.get(buffType);
    }

    public LinkedHashMap getFriendMap()
    {
        return friendMap;
    }

    /**
     * Stores into gearList, which getGearList returns.
     */
    public void setPowerRankList(ArrayList gearList)
    {
        this.gearList = gearList;
    }

    public ArrayList getBonusList()
    {
        return bonusList;
    }

    public void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    /**
     * Stores into petList, which getPetList returns.
     */
    public void setArenaRankList(ArrayList petList)
    {
        this.petList = petList;
    }

    public int getStep()
    {
        return step;
    }

    public void setBoostLevel(int boostLevel)
    {
        this.boostLevel = boostLevel;
    }

    /**
     * Stores into skinList, which getSkinList returns.
     */
    public void setGuildRankList(ArrayList skinList)
    {
        this.skinList = skinList;
    }

    public int getMode()
    {
        return mode;
    }

    public void setWeaponList(ArrayList list)
    {
        weaponList = list;
    }

    public void setArmorList(ArrayList list)
    {
        armorList = list;
    }

    public boolean isReady()
    {
        return ready;
    }

    public ArrayList getChatList()
    {
        return chatList;
    }

    public void setAccessoryList(ArrayList list)
    {
        accessoryList = list;
    }

    public Task getTeamInfo()
    {
        return teamInfo;
    }

    /**
     * Stores into contacts, which getContacts returns.
     */
    public void setBigSceneIds(ArrayList contacts)
    {
        this.contacts = contacts;
    }

    public ArrayList getEventList()
    {
        return eventList;
    }

    public HashMap getLevelRewards()
    {
        return levelRewards;
    }

    /**
     * Looks up the entry for the player's current level and returns null when levelRewards has
     * none, as it does right after construction while the map is still empty.
     */
    public FlaggedIndex getCurrentLevelReward()
    {
        return (FlaggedIndex) levelRewards.get(getPlayerInfo().getLevel());
    }

    public ArrayList getHistoryList()
    {
        return historyList;
    }

    /**
     * Stores into slotList, which getPvpRanks returns.
     */
    public void setPotionList(ArrayList list)
    {
        slotList = list;
    }

    public void setQueueItems(ArrayList list)
    {
        queueItems = list;
    }

    public int getRank()
    {
        return rank;
    }

    public void setBagList(ArrayList list)
    {
        bagList = list;
    }

    /**
     * Keeps the caller's list object, so the icon assignment and the reorder below also change the
     * list the caller holds. The list must not be empty, because remove(size() - 1) would become
     * remove(-1) and throw.
     */
    public void setBuyCoinList(ArrayList list)
    {
        this.buyCoinList = list;
        // Icons are numbered from 1 by position before the reorder. With packs A, B and C, the
        // icons go 1, 2 and 3, and the list ends as C, A, B with C keeping icon 3.
        int i = 1;
        for (LocalizedStrings text : (ArrayList<LocalizedStrings>) list)
        {
            text.setSortOrder(ImageHelper.findDrawableId("buycoins_coins_" + i));
            i++;
        }
        // the last pack is shown first
        list.add(0, (LocalizedStrings) list.remove(list.size() - 1));
    }

    public static void ensureLoaded()
    {
        // Calling any static member loads the class and so its static tables; nothing else to do.
    }

    public static HashMap getQuestMap()
    {
        return questMap;
    }

    /**
     * Returns the same itemMap as getItemMap through an unchecked cast, so its keys must be
     * Integer and its values ItemDefinition.
     */
    public static HashMap<Integer, ItemDefinition> getItemDefinitions()
    {
        return itemMap;
    }

    public static void setDataMap(Map<Integer, InventorySlot> map)
    {
        dataMap = map;
    }

    public static Map<Integer, InventorySlot> getDataMap()
    {
        return dataMap;
    }

    public LoginEverydayInfo getLoginEverydayState()
    {
        return (LoginEverydayInfo) notifier;
    }

    // boss cooldown left in milliseconds
    public long getTimerValue()
    {
        return timeout.getRemaining();
    }

    public MailItem getBattleQueue()
    {
        return battleQueue;
    }

    public void setBattleQueue(MailItem item)
    {
        battleQueue = item;
    }

    /**
     * Returns worldState, which has no setter, so it is always the object built with this
     * instance.
     */
    public WorldState getReviveCard()
    {
        return worldState;
    }

    public boolean isRefreshNeeded()
    {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh)
    {
        this.needsRefresh = needsRefresh;
    }

    public void setTaskPageOpen(boolean open)
    {
        taskPageOpen = open;
    }

    public boolean isVipActive()
    {
        return vipActive;
    }
}
