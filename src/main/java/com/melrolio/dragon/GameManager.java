/*
 * Sets up the game's shared static state at startup and keeps the standalone scene progress in
 * SharedPreferences. init picks the log level, loads resources and settings, resets GameState and
 * the guide, and loads the standalone scene map. It then starts NetManager with a passport URL,
 * registers the net handlers, and seeds GameState with a default dragon and an empty Player. Last,
 * it marks the app initialized and fires any pending GuideCallback once. After a battle,
 * updateProgress turns the score into stars and, on a win, opens the next stage and saves the
 * scene map through saveStandaloneScene.
 */
package com.melrolio.dragon;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.model.TimerConfig;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.messaging.GameMessageManager;
import com.melrolio.dragon.net.handler.HandlerRegistry;
import com.melrolio.dragon.net.handler.PetJsonParser;
import com.melrolio.net.NetManager;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class GameManager {
    /**
     * Gates logLifecycle and logDebug; both are silent while this is false.
     */
    public static boolean debugLog = false;

    private static Boolean initialized = false;
    /**
     * Null means not yet computed; isDebuggable fills it on first use and returns the cached value
     * from then on.
     */
    private static Boolean debuggable = null;
    /**
     * Called once at the end of init and then cleared, so it never fires twice; a listener set
     * after init has run is not called by init.
     */
    private static GuideCallback listener = null;
    private static Boolean flag = false;
    /**
     * One counter shared by every prefix, so uniqueName("a") then uniqueName("b") gives "a1" then
     * "b2".
     */
    private static Integer counter = 0;
    private static boolean ready = false;

    /**
     * Unlike release, this leaves NetManager, sound and animations alone and only stops messaging
     * and replaces GameState.
     */
    public static void flushData() {
        CommonMessageManager.getInstance().stop();
        GameState.resetInstance();
    }

    /**
     * Order matters: GameState is reset before the default dragon and player are put on its new
     * instance, and GameResourceManager is initialized before loadStandaloneScene reads through
     * it.
     */
    public static void init(Application application) {
        if (GameManager.isDebuggable(application)) {
            Logger.logLevel = 31;
        } else {
            Logger.logLevel = 0;
        }

        GameResourceManager.initialize(application);
        SettingsStore.load(application);

        GameState.resetInstance();
        GuideManager.reset();
        loadStandaloneScene(application.getApplicationContext());

        // The message manager is released before it is handed to NetManager.init below.
        GameMessageManager.getInstance().release();
        String passportUrl = null;
        try {
            // A missing meta-data bundle or key, or any lookup failure, is caught here and leaves
            // passportUrl null.
            passportUrl = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("passportURL");
        } catch (Exception e) {
        }
        // The URL is chosen in order: manifest meta-data "passportURL", then the inner-net
        // setting, then the public default.
        if (passportUrl != null) {
            NetManager.init(application, GameMessageManager.getInstance(), "com.example.ball", passportUrl);
        }
        else if (SettingsStore.isInnerNet()) {
            NetManager.init(application, GameMessageManager.getInstance(), "com.example.ball", "http://203.0.113.55/ball/passport/passport.php");
        }
        else {
            NetManager.init(application, GameMessageManager.getInstance(), "com.example.ball", "http://www.game-service.example/passport/passport.php");
        }
        // Handlers are registered only after NetManager has been set up.
        HandlerRegistry.registerAll();

        DragonNotify.registerListener();
        DragonEntity entity = new DragonEntity();
        entity.setName("EVANGELION");
        entity.setLevel(8);
        entity.setHp(356);
        entity.setMp(108);
        entity.setRank(101);
        entity.setEvade(99);
        entity.setHit(50);
        entity.setAttack(50);
        entity.setMaxDamage(0);
        entity.setCooldown(92);
        entity.setTitle("100213;100113;100305");
        entity.setSubtitle("200111;200211");
        PetJsonParser.loadDefaultSkills(entity);
        // The default dragon is stored under its name, so a later dragon with the same name
        // replaces it.
        GameState.getInstance().getDragonsByName().put(entity.getName(), entity);
        Player player = new Player();
        GameState.getInstance().setPlayerInfo(player);

        ImageHelper.getBitmap(application, R.drawable.haypitown_activity_a);

        // Both flags are set before the callback runs, so the callback sees the app as
        // initialized.
        initialized = DragonApp.initialized = true;
        if (listener != null) {
            listener.onDone();
            listener = null;
        }
    }

    static void initSound(Context context) {
        ImageLoader.start();
    }

    /**
     * Pads the message to 15 characters, then appends the activity class and identity hash, e.g.
     * "onCreate" becomes "onCreate" plus 7 spaces, then ":MainActivity@1A2B".
     */
    public static void logLifecycle(Activity activity, String message) {
        if (debugLog) {
            StringBuilder text = new StringBuilder(message);
            while (text.length() < 15)
                text.append(' ');
            text.append(':').append(activity.getClass().getSimpleName());
            text.append('@').append(Integer.toHexString(System.identityHashCode(activity)).toUpperCase());
            Log.v("AppLifeCircle", text.toString());
        }
    }

    /**
     * Returns false instead of throwing when no installed activity can handle the URL.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Synchronized so two threads can't read the same counter value; the counter starts at 0, so
     * the first name ends in 1.
     */
    public static synchronized String uniqueName(String prefix) {
        counter++;
        return new String(prefix + counter);
    }

    /**
     * Tears down messaging, network, sound and animations; GameState is left as is.
     */
    public static void release() {
        CommonMessageManager.getInstance().stop();
        NetManager.reset();
        GameSoundManager.release();
        DragonAnimations.clearAnimations();
    }

    public static void logDebug(String message) {
        if (debugLog)
            Log.v("AppLifeCircle", message);
    }

    /**
     * The flag is read from the package only once; a NameNotFoundException caches false.
     */
    public static boolean isDebuggable(Context context) {
        if (debuggable == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                debuggable = ( 0 != ( packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.flags  & ApplicationInfo.FLAG_DEBUGGABLE ) ) ;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                debuggable = false;
            }
        }
        return debuggable;
    }

    public static Boolean getFlag() {
        return flag;
    }

    public static void setFlag(Boolean f) {
        flag = f;
    }

    public static void setListener(GuideCallback l) {
        listener = l;
    }

    /**
     * Stars are the number of slot thresholds the battle score reaches, e.g. slots {100,200,300}
     * and score 250 give 2. The stored best is only ever raised.
     */
    public static void updateProgress(Context context) {
        BattleState progress = GameState.getInstance().getProgress();
        int index = 0;
        for (int i = 0; i < progress.getSlots().length; ++i) {
            if (GameState.getInstance().getBattleResult().getScore() >= progress.getSlots()[i])
                index++;
        }
        if (index > progress.getScore()) {
            progress.setScore(index);
        }
        GameState.getInstance().getBattleResult().setStarCount(index);
        if (GameState.getInstance().getBattleResult().isWin()) {
            progress.setOver(true);
            // map keys have the form "pve<id>e", with id = 20000 + round * 100 + turn
            int point = progress.getRound() * 100 + 20000 + progress.getTurn();
            // Example: round 2, turn 3 gives point 20203, so entry pve20204e is marked paused.
            // From turn 15 on, if this is not the last subject, the current round's subject is set
            // running and the next round's first entry (20301) is paused. On the last round at
            // turn 15 or later, neither branch runs, but the subjects are still rebuilt and saved.
            if (progress.getTurn() < 15) {
                ((BattleState) GameState.getBuffMap().get(StringFormatter.format("pve%1$de", new Object[]{point + 1}))).setPaused(true);
            } else if (progress.getRound() < GameState.getSubjectList().size() - 1) {
                ((TimerConfig) GameState.getSubjectList().get(progress.getRound())).setRunning(true);
                point = (progress.getRound() + 1) * 100 + 20000 + 1;
                ((BattleState) GameState.getBuffMap().get(StringFormatter.format("pve%1$de", new Object[]{point}))).setPaused(true);
            }
            GameState.rebuildSubjects(GameState.getBuffMap());
            saveStandaloneScene(context);
        }
    }

    /**
     * With no saved data, loads the scenes from the asset file and saves them at once, so later
     * starts read the stored JSON. Returns false only when the saved JSON can't be parsed or the
     * first save fails.
     */
    public static boolean loadStandaloneScene(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("standalone_game_scene", android.content.Context.MODE_PRIVATE);
        String json = sharedPreferences.getString("game_scene_data", "");
        boolean ret = true;

        // An empty string is also what getString returns when the key was never written.
        if (json.equals("")) {
            try {
                LinkedHashMap<String, BattleState> store = GameResourceManager.loadStandaloneScenes(context, "data/standalone.txt");
                GameState.setBuffMap(store);
                GameState.rebuildSubjects(GameState.getBuffMap());
                ret = saveStandaloneScene(context);
                for (BattleState state : store.values()) {
                    Logger.debug("GameManager.java", StringFormatter.format("trace87,standalone map name:%1$s", new Object[]{state.getName()}), new Object[0]);
                }
            } catch (IOException e) {
                // A read failure of the asset file is not recoverable here and propagates out of
                // init.
                throw new RuntimeException("Can not read the standalone data.");
            }
        }
        else {
            try {
                JSONArray jsonArray = new JSONArray(json);
                GameState.setBuffMap(GameResourceManager.parseSceneStates(jsonArray));
                GameState.rebuildSubjects(GameState.getBuffMap());
            } catch (Exception e) {
                // On a parse failure, the buff map keeps whatever it held before.
                Logger.error("GameManager.java", "Can not load standalone scene data.", e);
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Serializes the whole buff map and writes it synchronously with commit; any exception is
     * logged and gives false.
     */
    public static boolean saveStandaloneScene(Context context) {
        try {
            JSONArray jsonArray = GameResourceManager.serializeSceneStates(GameState.getBuffMap());
            SharedPreferences sharedPreferences = context.getSharedPreferences("standalone_game_scene", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("game_scene_data", jsonArray.toString());
            editor.commit();
            return true;
        } catch (Exception e) {
            Logger.error("GameManager.java", "Can not save standalone data.", e);
        }
        return false;
    }

    static void setReady(boolean newValue) {
        ready = newValue;
    }

    public static boolean isReady() {
        return ready;
    }
}
