/*
 * Loads the game's static data at startup from asset files and one raw resource, and stores each
 * result in GameState through its setters. initialize runs the loaders in a fixed order and wraps
 * each asset loader in a try/catch, so a missing or malformed file is logged and later files still
 * load. Most loaders follow one pattern: open an asset for streaming, read it line by line, split
 * each line with a StringTokenizer, fill one model object per line, put it in a map or list, and
 * close the stream in a finally block. loadSkills reads a little-endian binary layout instead. The
 * map configs must be loaded before initialize builds the per-map stage lists from the scenes
 * stored in GameState. parseSceneStates and serializeSceneStates convert BattleState maps to and
 * from JSON arrays using the same ten keys.
 */
package com.melrolio.dragon;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.melrolio.dragon.model.Attributes;
import com.melrolio.dragon.model.BaseStats;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.model.CurrencyType;
import com.melrolio.dragon.model.DragonInfo;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideStep;
import com.melrolio.dragon.model.HonorLevel;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.MemberList;
import com.melrolio.dragon.model.NamedList;
import com.melrolio.dragon.model.NewsEntry;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.dragon.model.ResourcePair;
import com.melrolio.dragon.model.Reward;
import com.melrolio.dragon.model.RewardType;
import com.melrolio.dragon.model.StageBase;
import com.melrolio.dragon.model.TaskTemplate;
import com.melrolio.dragon.model.TaskType;
import com.melrolio.dragon.model.UnitTemplate;
import com.melrolio.util.LittleEndianInputStream;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameResourceManager {
    /**
     * Map ids read by initialize, in this order. Both of its map loops walk this array, so the
     * file name "map<id>.config" and the key of the resulting PveStage list come from the same
     * entry.
     */
    public static final int[] mapIds = {1, 2, 3, 4, 5, 6, 7, 8, 101};
    /**
     * Stays null until initialize assigns a "M/d/yyyy h:mm a" formatter in the device's default
     * locale, so any reader must run after initialize.
     */
    public static DateFormat dateFormat = null;

    /**
     * Reads a plain-text map file. The first line is an image file name, the second the stage
     * count, then five lines per stage: x, y, width, height and image path. Each stage's name, min
     * level and max level are derived from the map id and the stage's position rather than read
     * from the file. IO errors propagate to the caller. A non-numeric line throws
     * NumberFormatException. A file with fewer lines than the count promises also fails, because
     * readLine returns null.
     */
    public static NamedList loadMapConfig(Context context, String filename, int id) throws IOException {
        InputStream stream = null;
        StageBase stageBase;

        NamedList scene = new NamedList();
        ArrayList<StageBase> list = new ArrayList<StageBase>();

        try {
            stream = context.getAssets().open(filename, AssetManager.ACCESS_STREAMING);
            BufferedReader file = new BufferedReader(new InputStreamReader(stream));

            String name;
            int count;

            Logger.info("GameResourceManager.java", "Prepare to read.");
            String line = file.readLine();
            // Cuts at the last dot, so "map3.png" becomes "map3". With no dot, lastIndexOf gives
            // -1 and substring throws StringIndexOutOfBoundsException.
            name = line.substring(0, line.lastIndexOf('.'));
            scene.setName(name);

            line = file.readLine();
            count = Integer.parseInt(line);
            scene.setCount(count);

            Logger.info("GameResourceManager.java", "img: " + scene.getName() + ",total: " + scene.getCount());

            // The count from the second line decides how many five-line groups are read. Lines
            // after the last group are never read.
            for (int i = 0; i < scene.getCount(); i++) {
                stageBase = new StageBase();

                line = file.readLine();
                stageBase.setMapX(Integer.parseInt(line));

                line = file.readLine();
                stageBase.setMapY(Integer.parseInt(line));

                line = file.readLine();
                stageBase.setMapWidth(Integer.parseInt(line));

                line = file.readLine();
                stageBase.setMapHeight(Integer.parseInt(line));

                line = file.readLine();
                stageBase.setImagePath(line);
                // The name comes from the map id and the 1-based stage number, padded to two
                // digits. Map 3, first stage gives "pve301e". Map 101, twelfth stage gives
                // "pve10112e".
                stageBase.setName(StringFormatter.format("pve%1$d%2$02de", id, i + 1));
                // Min level holds the map id and max level the 1-based stage number. The second
                // stage of map 7 gets 7 and 2.
                stageBase.setMinLevel(id);
                stageBase.setMaxLevel(i + 1);

                list.add(stageBase);
            }

            scene.setEntries(list);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + filename, e);
                }
            }
        }

        Logger.info("GameResourceManager.java", "Finish read.");
        return scene;
    }

    /**
     * Fills every GameState table this class provides and must run before code reads them. Image
     * density, sound and the date format are set up before the data files load. Failures are
     * logged per file, never thrown, so initialize always returns, possibly with some tables left
     * unset.
     */
    public static void initialize(Application application) {
        GameImageManager.applyDensity(application);
        GameManager.initSound(application.getBaseContext());
        dateFormat = new SimpleDateFormat("M/d/yyyy h:mm a", Locale.getDefault());

        final Context context = application.getApplicationContext();
        final String dataPrefix = "data/";

        // The tier list is built in memory from HonorLevel's key array, not read from a file.
        GameState.setTierList(buildIndexedList(context));

        // loadErrorCodes returns null when the raw resource is missing, and that null is passed on
        // to GameState unchanged.
        try {
            GameState.setStringOverrides(loadErrorCodes());
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the Error Code", exception);
        }

        GameSoundManager.init(application);
        DragonAnimations.initAnimations(application);

        try {
            // Each loader has its own try, so a failure here leaves only this GameState table
            // unset and the later loads still run.
            GameState.setItemMap(loadItems(context, dataPrefix + "item.item"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the item data.", exception);
        }

        try {
            GameState.setMonsterMap(loadMatrixSlots(context, dataPrefix + "magicMatrix.config"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the matrixSlot data.", exception);
        }

        try {
            GameState.setLevelExpTable(loadPlayerExp(context, dataPrefix + "playerExp.txt"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the playerExp data.", exception);
        }

        try {
            GameState.setThresholdTable(loadDragonExp(context, dataPrefix + "dragonExp.txt"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the dragonExp data.", exception);
        }

        try {
            GameState.setFriendList(loadTutorialData(context, dataPrefix + "tutorial.dat"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the guide data.", exception);
        }

        // This call is outside any try block, unlike the asset loaders around it.
        GameState.getNews().addAll(NewsEntry.loadNews());

        try {
            GameState.setSkillDefs(loadDragons(context, "data/tankdata.cat"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the dragon data.", exception);
        }

        try {
            GameState.setQuestMap(loadSkills(context, "data/skill.dat"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the skill data.", exception);
        }

        try {
            GameState.setEquipMap(loadTasks(context, "data/task.task"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the task data.", exception);
        }

        try {
            GameState.setRankList(loadNotices(context, dataPrefix + "notice.notice"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the hint data.", exception);
        }

        NamedList scene;
        // One try surrounds the whole loop, so the first map that fails stops all later maps from
        // loading. Maps stored before the failure stay in GameState, keyed by their bare file name
        // such as "map2.config".
        try {
            for (int i = 0; i < mapIds.length; i++) {
                String filename = StringFormatter.format("map%1$d.config", mapIds[i]);
                scene = loadMapConfig(context, dataPrefix + filename, mapIds[i]);
                GameState.putScene(filename, scene);
                logMapInfo(scene);
            }
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the scene detail data.", exception);
        }

        try {
            GameState.setRewardMap(loadTreasures(context, dataPrefix + "treasure.treasure"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the treasure data.", exception);
        }

        try {
            GameState.setActivityMap(loadAdventures(context, dataPrefix + "adventure.adv"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the adventure data.", exception);
        }

        try {
            GameState.setShopMap(loadActivities(context, dataPrefix + "activity.txt"));
        } catch (IOException exception) {
            Logger.error("GameResourceManager.java", "Can not read the activity data.", exception);
        }

        // Rebuilds each map's stages as PveStage objects by reading the scenes back from
        // GameState, keyed by map id instead of file name. The log prints the loop index, so map
        // 101 is logged as "id: 8".
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        for (int i = 0; i < mapIds.length; i++) {
            String filename = StringFormatter.format("map%1$d.config", mapIds[i]);
            scene = GameState.getScene(filename);

            ArrayList<PveStage> array = new ArrayList<PveStage>();
            for (StageBase entry : scene.getEntries()) {
                array.add(new PveStage(entry));
            }

            Logger.info("GameResourceManager.java", "setted map list info:id: " + i);
            map.put(mapIds[i], array);
        }
        GameState.setSkillMap(map);

        // Reward pairs are read one per non-blank trimmed line through ResourcePair.parse. The
        // catch takes any Exception, so a missing file or a bad line only logs. setTreeRewards
        // then still receives the pairs parsed before the error, or an empty list.
        ArrayList<ResourcePair> pairs = new ArrayList<ResourcePair>();
        InputStream stream = null;
        try {
            // This stream comes from the application instance's assets, not from the context used
            // by the other loaders.
            stream = DragonApp.getInstance().getAssets().open("data/treeRewardInfo.dat", AssetManager.ACCESS_STREAMING);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            while (true) {
                String entry = reader.readLine();
                if (entry == null)
                    break;
                entry = entry.trim();
                if (entry.length() == 0)
                    continue;
                pairs.add(ResourcePair.parse(entry));
            }

            reader.close();
        } catch (Exception ignore) {
            Logger.info("GameResourceManager.java", "TreeRewardInfo load error");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: data/treeRewardInfo.dat", e);
                }
            }
        }
        GameState.setTreeRewards(pairs);
    }

    /**
     * Logs the map's image name and stage count, then one line per stage.
     */
    private static void logMapInfo(NamedList info) {
        Logger.info("GameResourceManager.java", StringFormatter.format("Map Image: %1$s,Total Sub Scene:%2$d", info.getName(), info.getCount()));

        for (StageBase stage : info.getEntries())
            Logger.info("GameResourceManager.java", StringFormatter.format("width:%1$f,height:%2$f,x:%3$f,y:%4$f,type:%5$s", stage.getMapWidth(), stage.getMapHeight(), stage.getMapX(), stage.getMapY(), stage.getMinLevel()));
    }

    /*
    * Item definitions
    */
    public static HashMap<Integer, Object> loadItems(Context context, String fileName) throws IOException {
        String addString;
        ItemDefinition item;
        InputStream stream = null;
        HashMap<Integer, Object> items = new HashMap<Integer, Object>();

        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader file = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringTokenizer tokenizer;
            Logger.info("GameResourceManager.java", "Prepare to read item data.");
            while ((line = file.readLine()) != null) {
                Logger.info("GameResourceManager.java", "line: " + line);
                tokenizer = new StringTokenizer(line, "\t");
                if (tokenizer.countTokens() == 22) {
                    item = new ItemDefinition();
                    item.setId(Integer.parseInt(tokenizer.nextToken()));

                    addString = tokenizer.nextToken();

                    if (addString.contains(".png")) {
                        // Integer division picks ids 900001 to 900099. For example, 900005 gives
                        // 9000 and a remainder of 5, so it takes the fixed icon. 900000 has
                        // remainder 0 and keeps its own image.
                        if (item.getId() / 100 == 9000 && item.getId() % 100 > 0)
                            addString = "icon31301_a.png";

                        addString = addString.substring(0, addString.length() - 4);
                        addString = addString.replace("@2x", "");

                        item.setValue(GameImageManager.findDrawableId(addString));

                        item.setNameRes(GameTextManager.getStringId(tokenizer.nextToken()));

                        addString = tokenizer.nextToken();
                        // A literal "null" in the column, in any case, leaves the description
                        // unset.
                        if (addString != null && !addString.equalsIgnoreCase("null"))
                            item.setDescRes(GameTextManager.getStringId(addString));

                        item.setMinValue(Integer.parseInt(tokenizer.nextToken()));

                        item.setLevel(GameTextManager.getStringId(tokenizer.nextToken()));

                        addString = tokenizer.nextToken();
                        if (addString != null && !addString.equalsIgnoreCase("null"))
                            item.setMaxStack(GameTextManager.getStringId(addString));

                        item.setMaxLevel(Integer.parseInt(tokenizer.nextToken()));

                        // The flag is true only when the column holds 0.
                        item.setRare((Integer.parseInt(tokenizer.nextToken())) == 0);
                        item.setTier(Integer.parseInt(tokenizer.nextToken()));

                        tokenizer.nextToken();

                        // The price column is either a bare number, meaning free coin, or
                        // "code:price". Code 0 means free coin and 1 means cash coin. Code 99
                        // marks the item unsellable without setting a currency, and any other code
                        // also leaves the currency unset. For example, "1:50" gives cash coin at
                        // 50 and "99:0" gives an unsellable item at price 0. Parts after the
                        // second are ignored.
                        addString = tokenizer.nextToken();
                        String[] p = addString.split(":");

                        if (p.length == 1) {
                            item.setCurrency(CurrencyType.FreeCoin);
                            item.setPrice(Integer.parseInt(p[0]));
                        } else {
                            switch (Integer.parseInt(p[0])) {
                                case 0:
                                    item.setCurrency(CurrencyType.FreeCoin);
                                    break;

                                case 1:
                                    item.setCurrency(CurrencyType.CashCoin);
                                    break;

                                case 99:
                                    item.setSellable(false);
                                    break;

                                default:
                                    break;
                            }

                            item.setPrice(Integer.parseInt(p[1]));
                        }
                        item.setTradable(Integer.parseInt(tokenizer.nextToken()) == 1);
                        tokenizer.nextToken();

                        item.setBound(Integer.parseInt(tokenizer.nextToken()) == 1);
                        item.setUnique((Integer.parseInt(tokenizer.nextToken())) == 1);
                        item.setSortOrder(Integer.parseInt(tokenizer.nextToken()));
                        item.setQuality(Integer.parseInt(tokenizer.nextToken()));

                        // The last four columns go through parseIntOrDefault with a fallback of 0
                        // rather than parseInt. The cost and amount arrays need at least two
                        // slots.
                        item.getCosts()[0] = StringFormatter.parseIntOrDefault(tokenizer.nextToken(), 0);
                        item.getAmounts()[0] = StringFormatter.parseIntOrDefault(tokenizer.nextToken(), 0);
                        item.getCosts()[1] = StringFormatter.parseIntOrDefault(tokenizer.nextToken(), 0);
                        item.getAmounts()[1] = StringFormatter.parseIntOrDefault(tokenizer.nextToken(), 0);
                        items.put(item.getId(), item);
                    } else
                        continue;
                }
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return items;
    }

    /*
    * Magic matrix slots
    */
    public static HashMap<Integer, Object> loadMatrixSlots(Context context, String fileName) throws IOException {
        InputStream stream = null;
        HashMap<Integer, Object> mainList = new HashMap<Integer, Object>();
        HashMap<Integer, Object> subList;

        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader file = new BufferedReader(new InputStreamReader(stream));
            String line;
            StringTokenizer tokenizer;
            Logger.info("GameResourceManager.java", "Prepare to read matrixSlot data.");

            while ((line = file.readLine()) != null) {
                tokenizer = new StringTokenizer(line, ",");

                int id = Integer.parseInt(tokenizer.nextToken());
                // The unchecked cast holds because this method is the only writer of mainList, and
                // it stores only HashMap values.
                subList = (HashMap<Integer, Object>) mainList.get(id);
                if (subList == null) {
                    subList = new HashMap<Integer, Object>();
                    mainList.put(id, subList);
                }

                MemberList group = new MemberList();
                group.setIndex(id);
                group.setLevel(Integer.parseInt(tokenizer.nextToken()));
                group.setTotal(Integer.parseInt(tokenizer.nextToken()));
                while (tokenizer.hasMoreTokens()) {
                    group.getItems().add(Integer.parseInt(tokenizer.nextToken()));
                }
                // Whenever 7017 is in the item list, 7018 and 7019 are appended after the listed
                // items. This happens even if they are already present.
                if (group.getItems().contains(7017)) {
                    group.getItems().add(7018);
                    group.getItems().add(7019);
                }
                subList.put(group.getLevel(), group);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return mainList;
    }

    /**
     * Keeps only the first tab-separated column of each line, so list index n holds line n+1. For
     * example, "120\tx" adds 120. A blank line has no token and throws NoSuchElementException.
     */
    public static ArrayList<Integer> loadPlayerExp(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read playerExp data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                list.add(Integer.parseInt(tokenizer.nextToken()));
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return list;
    }

    /*
    * Dragon experience table
    */
    public static ArrayList<Integer> loadDragonExp(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read dragonExp data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                list.add(Integer.parseInt(tokenizer.nextToken()));
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return list;
    }

    /*
    * Tutorial data
    */
    public static ArrayList<GuideStep> loadTutorialData(Context context, String fileName) throws IOException {
        return GuideStep.loadGuides(context, fileName);
    }

    /*
    * Dragon definitions
    */
    public static HashMap<Object, Object> loadDragons(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read dragon data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                DragonInfo dragon = new DragonInfo();
                dragon.setRarity(Integer.parseInt(tokenizer.nextToken()));
                dragon.setName(tokenizer.nextToken());
                dragon.setBaseId(Integer.parseInt(tokenizer.nextToken()));
                dragon.setIndex(Integer.parseInt(tokenizer.nextToken()));
                dragon.setAttackBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setDefenseBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setSpeedBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setHpBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setCritBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setEvolveLevel(Integer.parseInt(tokenizer.nextToken()));
                dragon.setSellPrice(Integer.parseInt(tokenizer.nextToken()));
                dragon.setMaxCount(Integer.parseInt(tokenizer.nextToken()));
                dragon.setDodgeBase(Float.parseFloat(tokenizer.nextToken()));
                dragon.setExpRate(Float.parseFloat(tokenizer.nextToken()));

                // The two list columns are held as strings here because the tokenizer is strictly
                // sequential and the sort index and cost come after them. They are parsed only
                // once the row's scalar fields are set.
                String skills = tokenizer.nextToken();
                String evolve = tokenizer.nextToken();
                dragon.setSortIndex(Integer.parseInt(tokenizer.nextToken()));
                dragon.setCost(Integer.parseInt(tokenizer.nextToken()));
                Logger.info("GameResourceManager.java", "trace14,dragon index:" + dragon.getRarity() + ",dragon name:" + dragon.getName() + ",animation index: " + dragon.getCost());
                ArrayList<Integer> array = new ArrayList<Integer>();
                for (String skill : skills.split(";"))
                    array.add(Integer.parseInt(skill));

                dragon.setSkillList(array);

                array = new ArrayList<Integer>();
                for (String evolution : evolve.split(";")) {
                    array.add(Integer.parseInt(evolution));
                }
                dragon.setEvolveList(array);
                map.put(dragon.getRarity(), dragon);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return map;
    }

    /**
     * Reads binary records until available() reports zero. All ints are little-endian, and each
     * string is an int length followed by that many bytes. Each record holds, in order: a key, an
     * icon name, a name key, four ints, a description key, eight ints, then up to three optional
     * blocks. Each string must fit the 2048-byte buffer, or read throws IndexOutOfBoundsException.
     * Strings are decoded with the platform default charset. Records are keyed by their first int,
     * and a repeated key replaces the earlier record.
     */
    public static HashMap<Object, Object> loadSkills(Context context, String fileName) throws IOException {
        InputStream stream = null;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            LittleEndianInputStream buffer = new LittleEndianInputStream(stream);
            byte[] buff = new byte[2048];

            while (buffer.available() != 0) {
                UnitTemplate skill = new UnitTemplate();
                skill.setLevel(buffer.readIntLittleEndian());

                int length = buffer.readIntLittleEndian();
                buffer.read(buff, 0, length);
                String tempString = new String(buff, 0, length);

                // An icon name longer than four characters loses its last four and gains "_b", so
                // "fire.png" becomes "fire_b". A name of four characters or fewer leaves the icon
                // unset and stores 0 as the drawable id.
                if (tempString.length() > 4) {
                    tempString = tempString.substring(0, tempString.length() - 4);
                    tempString = StringFormatter.format("%s_b", tempString);
                    skill.setIcon(tempString);
                    skill.setAttack(GameImageManager.findDrawableId(tempString));
                } else {
                    skill.setAttack(0);
                }
                length = buffer.readIntLittleEndian();
                buffer.read(buff, 0, length);
                // Hyphens become underscores before the string lookup, so "a-b" is looked up as
                // "a_b".
                tempString = new String(buff, 0, length).replace("-", "_");
                skill.setNameRes(GameTextManager.getStringId(tempString));
                skill.setRarity(buffer.readIntLittleEndian());
                skill.setMaxLevel(buffer.readIntLittleEndian());
                skill.setHp(buffer.readIntLittleEndian());
                skill.setDefense(buffer.readIntLittleEndian());

                length = buffer.readIntLittleEndian();
                buffer.read(buff, 0, length);
                tempString = new String(buff, 0, length).replace("-", "_");
                skill.setDescRes(GameTextManager.getStringId(tempString));

                skill.setSpeed(buffer.readIntLittleEndian());
                skill.setCrit(buffer.readIntLittleEndian());
                skill.setDodge(buffer.readIntLittleEndian());
                skill.setRange(buffer.readIntLittleEndian());
                skill.setStars(buffer.readIntLittleEndian());
                skill.setCost(buffer.readIntLittleEndian());
                skill.setBuildTime(buffer.readIntLittleEndian());
                skill.setUpkeep(buffer.readIntLittleEndian());

                // The optional blocks each begin with an int length. A non-zero length skips four
                // more bytes plus that many bytes, then reads the next block's length. A zero ends
                // the record. For example, lengths 3 then 0 skip 7 bytes and stop. After a third
                // non-zero block, no further length is read.
                length = buffer.readIntLittleEndian();
                if (length != 0) {
                    buffer.skipBytes(4);
                    buffer.skipBytes(length);
                    length = buffer.readIntLittleEndian();
                    if (length != 0) {
                        buffer.skipBytes(4);
                        buffer.skipBytes(length);
                        length = buffer.readIntLittleEndian();
                        if (length != 0) {
                            buffer.skipBytes(4);
                            buffer.skipBytes(length);
                        }
                    }
                }

                map.put(skill.getLevel(), skill);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        return map;
    }

    /*
    * Tasks and hints
    */
    public static HashMap<Object, Object> loadTasks(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                TaskTemplate task = new TaskTemplate();
                task.setOrder(Integer.parseInt(tokenizer.nextToken()));
                task.setType(TaskType.values()[Integer.parseInt(tokenizer.nextToken())]);
                task.setNameRes(GameTextManager.getStringId(tokenizer.nextToken()));
                String goal = tokenizer.nextToken();
                // A literal "null" leaves the goal unset.
                if (!goal.equals("") && !goal.equalsIgnoreCase("null"))
                    task.setGoal(GameTextManager.getStringId(goal));
                task.setReward(GameTextManager.getStringId(tokenizer.nextToken()));
                tokenizer.nextToken();
                tokenizer.nextToken();
                tokenizer.nextToken();
                task.setChapter(Integer.parseInt(tokenizer.nextToken()));
                tokenizer.nextToken();

                goal = tokenizer.nextToken();
                // The requirement column is always consumed, but it is parsed only for chapter 8.
                // Its third and fourth semicolon fields become one ItemStack, so "x;y;301;5"
                // yields ItemStack.create(301, 5). With fewer than four fields, nothing is added.
                if (task.getChapter() == 8) {
                    String[] strings = goal.split(";");
                    if (strings.length >= 4)
                        task.getRequirements().add(ItemStack.create(Integer.parseInt(strings[2]), Integer.parseInt(strings[3])));
                }
                task.setExp(Integer.parseInt(tokenizer.nextToken()));
                task.setGold(Integer.parseInt(tokenizer.nextToken()));
                task.setGems(Integer.parseInt(tokenizer.nextToken()));

                goal = tokenizer.nextToken();
                // "0" means no reward item. Otherwise the first two colon parts become one
                // ItemStack, so "2001:3" yields ItemStack.create(2001, 3). A value with no colon
                // is ignored.
                if (!goal.equals("0")) {
                    String[] goals = goal.split(":");
                    if (goals.length >= 2)
                        task.getRewards().add(ItemStack.create(Integer.parseInt(goals[0]), Integer.parseInt(goals[1])));
                }

                task.setHonor(Integer.parseInt(tokenizer.nextToken()));
                map.put(task.getOrder(), task);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return map;
    }

    /**
     * Turns every line, blank ones included, into a string id, so list positions follow file line
     * order.
     */
    public static ArrayList<Integer> loadNotices(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        ArrayList<Integer> list = new ArrayList<Integer>();
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read hint data.");
            while ((line = buffer.readLine()) != null)
                list.add(GameTextManager.getStringId(line));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return list;
    }

    /*
    * Treasure definitions
    */
    public static LinkedHashMap<Object, Object> loadTreasures(Context context, String fileName) throws IOException {
        String line, tempVal;
        InputStream stream = null;
        LinkedHashMap<Object, Object> treasureMap = new LinkedHashMap<Object, Object>();
        LinkedHashMap<Object, Object> innerTreasureMap;
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read treasureMap data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, " ");
                Attributes newTreasure = new Attributes();

                int index = Integer.parseInt(tokenizer.nextToken()) + 900000;
                // The cast holds because only this method fills treasureMap, and it stores only
                // LinkedHashMap values.
                if (treasureMap.containsKey(index))
                    innerTreasureMap = (LinkedHashMap<Object, Object>) treasureMap.get(index);
                else {
                    innerTreasureMap = new LinkedHashMap<Object, Object>();
                    treasureMap.put(index, innerTreasureMap);
                }

                newTreasure.setStrength(index);
                newTreasure.setAgility(Integer.parseInt(tokenizer.nextToken()) + 900000);

                tempVal = tokenizer.nextToken();
                tempVal = tempVal.substring(0, tempVal.length() - 4);
                tempVal = tempVal.replace("@2x", "");

                newTreasure.setIntelligence(GameImageManager.findDrawableId(tempVal));

                newTreasure.setStamina(Integer.parseInt(tokenizer.nextToken()));
                newTreasure.setLuck(Integer.parseInt(tokenizer.nextToken()));
                newTreasure.setWisdom(Integer.parseInt(tokenizer.nextToken()));
                newTreasure.setCharisma(Integer.parseInt(tokenizer.nextToken()));
                innerTreasureMap.put(newTreasure.getAgility(), newTreasure);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return treasureMap;
    }

    /*
    * Adventure definitions
    */
    public static LinkedHashMap<Object, Object> loadAdventures(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        LinkedHashMap<Object, Object> hashMap = new LinkedHashMap<Object, Object>();
        BaseStats stats;
        int level;
        String temp1, temp2;
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read adventureMap data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                stats = new BaseStats();

                stats.setAttack(Integer.parseInt(tokenizer.nextToken()));
                stats.setDefense(GameTextManager.getStringId(tokenizer.nextToken()));
                stats.setSpeed(GameTextManager.getStringId(tokenizer.nextToken()));

                level = stats.getAttack() % 10000;
                temp1 = StringFormatter.format("adv_%1$02d", level);
                temp2 = StringFormatter.format("adv_%1$02d_b", level);

                stats.setHealth(GameImageManager.findDrawableId(temp1));
                stats.setMorale(GameImageManager.findDrawableId(temp2));

                hashMap.put(stats.getAttack(), stats);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return hashMap;
    }

    public static LinkedHashMap<Object, Object> loadActivities(Context context, String fileName) throws IOException {
        String line;
        InputStream stream = null;
        LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>();
        Reward activity;
        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read activity data.");
            while ((line = buffer.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                activity = new Reward();

                int activityOrdinal = Integer.parseInt(tokenizer.nextToken());
                activity.setType(RewardType.values()[activityOrdinal]);

                String tempStr = tokenizer.nextToken();
                tempStr = tempStr.substring(0, tempStr.length() - 4);
                tempStr = tempStr.replace("@2x", "");
                tempStr = tempStr.toLowerCase();

                activity.setAmount(GameImageManager.findDrawableId(tempStr));
                activity.setCount(GameTextManager.getStringId(tokenizer.nextToken()));
                activity.setLimit(GameTextManager.getStringId(tokenizer.nextToken()));
                activity.setBonus(GameTextManager.getStringId(tokenizer.nextToken()));
                map.put(activity.getType(), activity);
            }

            // A NONE entry using the random-activity drawable is added after the loop. It
            // overwrites any NONE row from the file, and it is skipped if the loop threw.
            activity = new Reward();
            activity.setType(RewardType.NONE);
            activity.setAmount(R.drawable.activity_random);
            map.put(activity.getType(), activity);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }

        Logger.info("GameResourceManager.java", "Finish read.");
        return map;
    }

    /*
    * Standalone scene definitions
    */
    public static LinkedHashMap<String, BattleState> loadStandaloneScenes(Context context, String fileName) throws IOException {
        String line;
        StringTokenizer tokenizer;
        int index;
        BattleState sceneState;
        InputStream stream = null;
        LinkedHashMap<String, BattleState> map = new LinkedHashMap<String, BattleState>();

        try {
            stream = context.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
            Logger.info("GameResourceManager.java", "Prepare to read standalone data.");
            boolean isFirstScene = true;
            while ((line = buffer.readLine()) != null) {
                tokenizer = new StringTokenizer(line, "\t");
                sceneState = new BattleState();
                sceneState.setName(tokenizer.nextToken());

                // The five digits minus 20000 are split into hundreds and remainder. For example,
                // digits 20315 give 315, so round 3 and turn 15. Names shorter than eight
                // characters throw StringIndexOutOfBoundsException.
                index = Integer.parseInt(sceneState.getName().substring(3, 8)) - 20000;
                sceneState.setRound(index / 100);
                sceneState.setTurn(index - 100 * sceneState.getRound());

                sceneState.getSlots()[0] = Integer.parseInt(tokenizer.nextToken());
                sceneState.getSlots()[1] = Integer.parseInt(tokenizer.nextToken());
                sceneState.getSlots()[2] = Integer.parseInt(tokenizer.nextToken());

                if (isFirstScene) {
                    sceneState.setPaused(true);
                    isFirstScene = false;
                }
                map.put(sceneState.getName(), sceneState);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.error("GameResourceManager.java", "Can not close file: " + fileName, e);
                }
            }
        }
        Logger.info("GameResourceManager.java", "Finish read.");
        return map;
    }

    /**
     * Creates one HonorLevel per key index, from the highest index down to 0. With five keys, the
     * list holds indices 4, 3, 2, 1, 0, so list position 0 holds the last index.
     */
    private static ArrayList buildIndexedList(Context context) {
        ArrayList list = new ArrayList();
        for (int i = HonorLevel.honorNameKeys.length - 1; i >= 0; i--) {
            list.add(new HonorLevel(i));
        }
        return list;
    }

    /**
     * Reads the raw resource as UTF-8 and maps each line of the form "key" = "value" to its two
     * quoted parts. For example, a line "E1" = "Bad" maps E1 to Bad. Lines that do not match are
     * skipped, and a repeated key keeps its last value. Returns null instead of throwing when the
     * resource is missing. find() lets the pattern match anywhere in the line, and the greedy
     * groups take as much text as possible.
     */
    private static HashMap loadErrorCodes() throws IOException {
        InputStream stream;
        try {
            stream = DragonApp.getResources2().openRawResource(R.raw.error_code);
        } catch (Resources.NotFoundException unused) {
            return null;
        }

        HashMap errorCodeMap = new HashMap();
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        String line;

        Pattern pattern = Pattern.compile(
                "\"(.*)\"\\s*=\\s*\"(.*)\"");

        for (; ; ) {
            line = in.readLine();
            if (line == null)
                break;

            Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                String str = matcher.group(1);
                String str2 = matcher.group(2);
                errorCodeMap.put(str, str2);
            }
        }
        in.close();
        stream.close();

        return errorCodeMap;
    }

    /**
     * Each array element must be a JSONObject with all ten keys, or the cast or the getter throws.
     * Results are keyed by mapName in array order. A repeated mapName replaces the earlier state
     * but keeps that earlier state's position in the map.
     */
    public static LinkedHashMap<String, BattleState> parseSceneStates(JSONArray array) throws JSONException {
        LinkedHashMap<String, BattleState> result = new LinkedHashMap<String, BattleState>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = (JSONObject) array.get(i);
            BattleState state = new BattleState();
            state.setName(item.getString("mapName"));
            state.getSlots()[0] = item.getInt("scores0");
            state.getSlots()[1] = item.getInt("scores1");
            state.getSlots()[2] = item.getInt("scores2");
            state.setRound(item.getInt("bigSceneId"));
            state.setTurn(item.getInt("smallSceneId"));
            state.setOver(item.getBoolean("isPassed"));
            state.setPaused(item.getBoolean("isOpened"));
            state.setScore(item.getInt("myStar"));
            state.setTimer(item.getInt("record"));
            result.put(state.getName(), state);
        }
        return result;
    }

    /**
     * Writes the same ten keys that parseSceneStates reads, in the map's iteration order, so
     * parsing the output restores the same states and order. Renaming a key on one side breaks the
     * other.
     */
    public static JSONArray serializeSceneStates(LinkedHashMap<String, BattleState> states) throws JSONException {
        JSONArray array = new JSONArray();

        for (Map.Entry<String, BattleState> entry : states.entrySet()) {
            JSONObject item = new JSONObject();
            BattleState state = entry.getValue();
            item.put("mapName", state.getName());
            item.put("scores0", state.getSlots()[0]);
            item.put("scores1", state.getSlots()[1]);
            item.put("scores2", state.getSlots()[2]);
            item.put("bigSceneId", state.getRound());
            item.put("smallSceneId", state.getTurn());
            item.put("isPassed", state.isOver());
            item.put("isOpened", state.isPaused());
            item.put("myStar", state.getScore());
            item.put("record", state.getTimer());
            array.put(item);
        }

        return array;
    }
}
