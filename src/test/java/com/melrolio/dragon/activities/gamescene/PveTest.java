/*
 * Drives the app under Robolectric through a Host that taps views by id name, runs the clock and
 * reads on-screen texts, while each test seeds ServerStandIn's shared state (stage records,
 * crystals, VIP, cooldowns) right after toMain has logged in. The helpers chain together: toMain
 * clears the story and notice pages, worldMap and forest walk to a scene detail, spot or
 * firstStage start a stage, and result followed by "end" feeds the battle outcome back to the app.
 * sent reads what the app last handed EngineStandIn under a command number, so tests can check the
 * start data it built. Every test plays as Guest1 through me(), and the spot tap guard is a static
 * map that outlives a single test.
 */
package com.melrolio.dragon.activities.gamescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.TutorialStep;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.gameactivity.GameActivityMainActivity;
import com.melrolio.dragon.activities.gameactivity.TreeMainActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginFlow;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.pveresult.PveResultMainActivity;
import com.melrolio.dragon.activities.standalone.StandaloneMainActivity;
import com.melrolio.dragon.model.Formation;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.model.GuideKeys;
import com.melrolio.dragon.model.RewardType;
import com.melrolio.dragon.model.TimedReward;
import com.melrolio.dragon.ui.MapBaseBar;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.StringFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.State;

/** World map, scene detail, a PvE battle in Dragon mode 0 through the engine stand-in, its result and prize wheel. */
@RunWith(RobolectricTestRunner.class)
public class PveTest {

    /** From the splash to the main screen (guides on for the new player if asked). */
    static Host toMain(boolean guides) throws Exception {
        // Level 1 is the default; the tree test passes 8 to reach content opened by level.
        return toMain(guides, 1);
    }

    static Host toMain(boolean guides, int level) throws Exception {
        Host host = new Host(new File("target/screens"), false);
        // Set before the login flow runs, so the guide choice is in place for the account that
        // logs in.
        ServerStandIn.state().guidesForNewPlayers = guides;
        LoginFlow.toChannels(host);
        // Every known account gets the level before the channel is chosen, so the player loaded
        // after login already has it.
        for (State.Account a : ServerStandIn.state().accountsByName.values())
            a.player.level = level;
        host.tap("listChannel");
        // Up to 20 passes: the story screen is tapped through, a news page is closed, anything
        // else gets a second of clock; the loop ends once the main screen is current.
        for (int k = 0; k < 20 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof GameStoryActivity) host.tap("storyBg");
            else if (host.current() instanceof NewsDetailActivity) host.back();
            else host.run(1000);
        }
        // the notice page (1223) comes up over the main screen a moment later
        for (int t = 0; t < 20000 && !(host.current() instanceof NewsDetailActivity && GameState.getInstance().hasBuffFlag(1223)); t += 100)
            host.run(100);
        // Half a second more so dialogs raised with the notice are up before they are dismissed.
        host.run(500);
        // Backs out of at most 4 layers, a news page or a dialog, until the main screen shows with
        // no dialog over it.
        for (int k = 0; k < 4 && (!(host.current() instanceof MainActivity) || host.dialog() != null); k++)
            host.back();
        host.waitFor(MainActivity.class, 2000);
        return host;
    }

    /**
     * Read from the shared state on each call, so a test's writes through it (crystals, vip,
     * bossCdEnd) are what later server answers see.
     */
    static State.Player me() {
        return ServerStandIn.state().player("Guest1");
    }

    /** The server books this stage as passed with these stars. */
    static void pass(String stage, int stars) {
        // State 2 books the stage as passed, the same value the rival record uses; maxScore is
        // 1000 per star, so 2 stars give 2000.
        State.StageRecord r = new State.StageRecord();
        r.state = 2;
        r.stars = stars;
        r.maxScore = 1000 * stars;
        // Replaces any earlier record for the stage.
        me().stages.put(stage, r);
    }

    /** The stage spots of the scene detail, in stage order. */
    static List<MapBaseBar> spots(Host host) {
        // Only MapBaseBar children count, so index 0 is the first stage spot even if other views
        // come first in the container.
        ViewGroup map = (ViewGroup) host.find("layoutMapContainer");
        List<MapBaseBar> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof MapBaseBar) out.add((MapBaseBar) map.getChildAt(i));
        return out;
    }

    /** Taps a stage spot (its image reacts to a touch; spots share one tap guard, kept from an earlier test's clock). */
    static void spot(Host host, int index) throws Exception {
        // Clearing the null-key entry of StringFormatter's static lastClickTimes map lets this tap
        // through even when an earlier tap, in this test or another, left a recent time there.
        java.lang.reflect.Field guard = StringFormatter.class.getDeclaredField("lastClickTimes");
        guard.setAccessible(true);
        ((java.util.Map<?, ?>) guard.get(null)).remove(null);
        // The touch goes to the spot's imgGuideSpot button rather than a click on the spot view
        // itself.
        touch(host, spots(host).get(index).findViewById(R.id.imgGuideSpot));
    }

    static void touch(Host host, View button) throws Exception {
        // The events go to the FadableImgButton's inner image view, since that view is the one
        // that reacts to touches.
        View img = ((FadableImgButton) button).getImageView();
        // A down then an up at (1,1) with zero event times; the 300 ms run afterwards lets the
        // posted reaction happen.
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(300);
    }

    /** Main screen → world map (the notice page may come up first). */
    static void worldMap(Host host) throws Exception {
        // from deals with the notice page that may stand between the main screen and the map.
        from(host, "btnBattle", GameSceneMainActivity.class);
        host.run(1000); // 1209 and 1207 answered
    }

    static void from(Host host, String button, Class<?> screen) throws Exception {
        // Up to 10 rounds of half a second: a news page is closed, the main screen gets the button
        // tapped, any other screen is only waited on.
        for (int k = 0; k < 10 && !screen.isInstance(host.current()); k++) {
            if (host.current() instanceof NewsDetailActivity) host.back();
            else if (host.current() instanceof MainActivity) host.tap(button);
            host.run(500);
        }
        // Fails with the current activity's string if the target screen never came up.
        assertTrue(String.valueOf(host.current()), screen.isInstance(host.current()));
    }

    /** Main screen → world map → the forest scene. */
    static void forest(Host host) throws Exception {
        worldMap(host);
        host.tap("btnSceneForest");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
    }

    /** The engine's battle result (1606). */
    static void result(Host host, String map, boolean win, int score, int kills) throws Exception {
        // Fixed points of round 300, hp 600, star 200 and damage 5; the won battle test looks for
        // these numbers among the result screen's texts.
        JSONObject r = new JSONObject().put("isWin", win).put("mapId", map).put("score", score).put("killed", kills)
                .put("roundPoint", 300).put("hpPoint", 600).put("starPoint", 200).put("damageDegree", 5)
                .put("exp", 30).put("petExp", 20).put("money", 100);
        // The remaining keys are each sent as 1.
        for (String k : new String[] { "standarRound", "gameRound", "maxHp", "restHp", "finalPoint", "level",
                "damageSum", "onceDamage", "star" })
            r.put(k, 1);
        // The JSON text is appended to the net command as its payload.
        host.exec("net 1606 " + r);
    }

    static JSONObject sent(int command) throws Exception {
        // Parses the last data the app handed EngineStandIn for the command; throws if there is no
        // JSON object there.
        return new JSONObject(EngineStandIn.lastJavaData(command));
    }

    @Test
    public void worldMapScenesPagesBoostAndOffline() throws Exception {
        Host host = toMain(false);
        // VIP for one more hour, which the map shows as the exp boost "*2".
        me().vip = true;
        me().vipEnd = System.currentTimeMillis() + 3600000L;
        pass("pve101e", 3);
        // The stage count of map 4 fills the two padded digits, so a count of 15 names "pve415e",
        // the map's last stage.
        pass(String.format("pve4%02de", ServerStandIn.state().mapStages.get(4)), 1); // the valley's boss: the sea opens
        worldMap(host);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("3/45")); // the forest's stars of 15 stages
        assertEquals(View.VISIBLE, host.find("btnSceneSea").getVisibility());
        assertEquals(View.GONE, host.find("btnSceneTown").getVisibility());
        assertTrue(texts.contains("*2")); // exp boost for a VIP
        host.tap("expDouble");
        assertEquals("Exp muti text 2", host.texts().get(0));
        host.tap("btnOk");

        // two pages: the right hand turns to the second
        assertEquals(View.GONE, host.find("imgLeftHand").getVisibility());
        // On the first page the left hand is hidden; after turning, the left shows and the right
        // hides, as there are only two pages.
        host.tap("imgRightHand");
        assertEquals(View.VISIBLE, host.find("imgLeftHand").getVisibility());
        assertEquals(View.GONE, host.find("imgRightHand").getVisibility());

        host.tap("btnSceneSea");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        // 45 stages; the first open, the second coming; the forest to the left
        assertEquals(Arrays.asList("0/135", "Left", "5-1", "5-2"), host.texts());
        host.tap("btnBack"); // back on the sea's page
        host.waitFor(GameSceneMainActivity.class, 2000);
        host.run(500);
        assertEquals(View.VISIBLE, host.find("imgLeftHand").getVisibility());

        host.tap("imgEddy"); // offline play
        host.waitFor(StandaloneMainActivity.class, 2000);
    }
    /**
     * Guest1's auth key, used to call server actions as that player without the UI.
     */
    static String key() {
        return ServerStandIn.state().accountsByName.get("Guest1").authKey;
    }

    @Test
    public void sceneDetailSpotsConfirmAndNextScene() throws Exception {
        Host host = toMain(false);
        // Action 102 with a device id yields the rival's AUTH_KEY, which indexes accountsByKey
        // below.
        String rival = ServerStandIn.act("", 102, "DeviceID", "rival").getString("AUTH_KEY");
        State.StageRecord best = new State.StageRecord();
        best.state = 2;
        // 3100 beats Guest1's own 2000 from pass("pve101e", 2), so the confirm dialog must show
        // the rival as the best of all players.
        best.maxScore = 3100;
        ServerStandIn.state().accountsByKey.get(rival).player.stages.put("pve101e", best);
        pass("pve101e", 2);
        pass("pve102e", 3);
        pass("pve115e", 1); // the forest's boss: the town opens
        // The scene's 6 stars are 2 + 3 + 1 from the three passed stages.
        forest(host);
        // passed, passed, open, coming, and the passed boss; the locked ones hidden
        assertEquals(Arrays.asList("6/45", "Right", "1-1", "1-2", "1-3", "1-4", "1-15"), host.texts());
        assertEquals(View.VISIBLE, spots(host).get(1).findViewById(R.id.imgStars).getVisibility());
        assertEquals(View.VISIBLE, spots(host).get(2).findViewById(R.id.imgBlink).getVisibility());

        spot(host, 3); // not open yet
        assertEquals("Pve level state error", host.texts().get(0));
        host.tap("btnOk");
        spot(host, 0);
        assertEquals(Arrays.asList("Level level message2", "3100 " + ServerStandIn.state().accountsByKey.get(rival).player.name,
                "Ok", "Cancel"), host.texts().subList(0, 4)); // no daily limit; the best record of all players
        host.tap("btnCancel");

        // With the boss 1-15 passed, the next scene can be entered to the right, starting at 2-1.
        host.tap("btnMoveRight");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        assertEquals(Arrays.asList("0/45", "Left", "2-1", "2-2"), host.texts());
        // Moving left returns to the forest, which shows its 6 stars again.
        host.tap("btnMoveLeft");
        host.run(500);
        assertEquals("6/45", host.texts().get(0));
    }

    @Test
    public void dailyStageSpentStartsThroughThePaidForm() throws Exception {
        Host host = toMain(false);
        // 1-1 through 1-4 passed, so 1-5 at spot index 4 is the open stage.
        for (int i = 1; i <= 4; i++)
            pass("pve10" + i + "e", 1);
        ServerStandIn.act(key(), 1617, "SCENE_ID", "pve105e"); // today's try played and lost
        ServerStandIn.act(key(), 1616, "SCENE_ID", "pve105e");
        forest(host);
        // The daily limit of 1 is already used, so the tap shows the tries-left dialog instead of
        // a plain confirm.
        spot(host, 4);
        assertEquals("0/1", host.texts().get(0)); // tries left of the daily limit
        host.tap("btnOk");
        assertTrue(host.texts().contains("100")); // the speed-up form shows the crystals
        host.tap("btnSpeedUp");
        host.waitFor(Dragon.class, 2000);
        assertEquals(95, me().crystals); // FORCE_COST 5
        JSONObject start = sent(3000);
        assertEquals("pve105e", start.getString("GAME_MAP"));
        assertEquals(0, start.getInt("GAME_MODE"));
        assertEquals(1, start.getInt("REVIVE_ITEM_OWNS"));
        assertEquals(1, start.getInt("REVIVE_ITEM_COST")); // 105 / 100
        assertEquals(me().name, start.getJSONObject("DRAGON_DATA").getString("NAME"));
        assertFalse(host.texts().contains("Loading")); // 3005 loading done
    }

    @Test
    public void bossStageWaitsForTheCooldownPaidOrOver() throws Exception {
        Host host = toMain(false);
        // 1-1 through 1-14 passed, so the boss 1-15 at spot index 14 is next.
        for (int i = 1; i <= 14; i++)
            pass(String.format("pve1%02de", i), 1);
        // Ten days of boss cooldown, long enough that it cannot run out during the test.
        me().bossCdEnd = System.currentTimeMillis() + 10 * 86400000L;
        forest(host);
        host.run(1000);
        // If the refresh layout is hidden, the failure message shows GameState's timer value.
        assertEquals("cooldown " + com.melrolio.dragon.model.GameState.getInstance().getTimerValue(), View.VISIBLE, host.find("layoutRefresh").getVisibility());
        assertTrue(((android.widget.TextView) host.find("labelRefreshTime")).getText().toString().startsWith("Boss CD"));
        spot(host, 14);
        host.tap("btnOk");
        assertEquals("Boss not cool down", host.texts().get(0));
        host.tap("btnOk");

        host.tap("btnRefresh");
        assertEquals("2880", host.texts().get(0)); // the price of 10 days (1207)
        host.tap("btnConfirmSpeedUp"); // 100 crystals are not enough
        // With only 100 crystals the purchase must leave the cooldown in the future.
        assertTrue(host.texts().toString(), me().bossCdEnd > System.currentTimeMillis());
        host.tap("btnOk");
        // 3000 crystals cover the 2880 price, leaving 3000 - 2880 = 120.
        me().crystals = 3000;
        host.run(1000);
        host.tap("btnRefresh");
        host.tap("btnConfirmSpeedUp");
        assertEquals("Boss coodown", host.texts().get(0));
        assertEquals(120, me().crystals);
        host.tap("btnOk");
        // At most 60 rounds of 100 ms clock plus 50 ms real sleep, about 3 seconds of real time
        // for the timer to tick.
        for (int k = 0; k < 60 && host.find("layoutRefresh").getVisibility() == View.VISIBLE; k++) {
            host.run(100); // the next tick (a timer of real time) hides the cooldown
            Thread.sleep(50);
        }
        assertEquals(View.INVISIBLE, host.find("layoutRefresh").getVisibility());
        spot(host, 14);
        host.tap("btnOk"); // the boss is fought in a room
        NetBattleMainActivity lobby = host.waitFor(NetBattleMainActivity.class, 2000);
        // The boss room is opened with ROOM_TYPE 2; 0 would mean the extra was missing.
        assertEquals(2, lobby.getIntent().getIntExtra("ROOM_TYPE", 0));
    }

    /** Stage 1-1 from the scene detail into the battle screen. */
    static void firstStage(Host host) throws Exception {
        spot(host, 0);
        host.tap("btnOk");
        host.waitFor(Dragon.class, 2000);
    }

    @Test
    public void battleWonWithReviveToResultAndPrizeWheel() throws Exception {
        Host host = toMain(false);
        forest(host);
        firstStage(host);
        assertEquals("pve101e", sent(3000).getString("GAME_MAP"));
        // With guides off the start data carries guide step 0.
        assertEquals(0, sent(3000).getInt("GAME_GUIDE_STEP"));
        host.exec("engine 4001");
        assertEquals(Arrays.asList("Menu resume", "Menu quit", "Menu cancel"), host.texts());
        host.tap("btnMenuResume");
        // Resume answers with MENU_OPTION 0; quitting, in the lost battle test, answers 1.
        assertEquals(0, sent(3001).getInt("MENU_OPTION"));
        host.exec("engine 3004"); // died: one card of the stage's cost revives
        assertEquals("Use revive card text 1", host.texts().get(0));
        host.tap("btnOk");
        host.run(500);
        // Confirming spends the player's only revive card, leaving a count of 0.
        assertTrue(sent(3004).getBoolean("CONFIRM_USE_REVIVE_CARD"));
        assertEquals(0, ServerStandIn.state().countItem(me(), State.REVIVE_CARD));

        // A win on 1-1 with score 3500 and one kill.
        result(host, "pve101e", true, 3500, 1);
        host.exec("end");
        host.waitFor(PveResultMainActivity.class, 2000);
        host.run(1000);
        // rows: round, hp, star points, damage, a kill of 2000, then the booked exp of the player and the dragon
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("300", "600", "200", "5", "2000", "20")));
        // Three more seconds let the final score count up before it is read.
        host.run(3000);
        assertEquals("3105", ((android.widget.TextView) host.find("labelScore")).getText().toString());
        assertEquals(View.VISIBLE, host.find("imgNewRecord").getVisibility()); // 3 stars over the best of 0
        assertEquals(3, me().stages.get("pve101e").stars);
        host.run(2000);
        host.tap("btnOk"); // the achievement that the first win completed (96)

        me().crystals = 3; // one retry of 2, not the next of 4
        host.tap("btnAutoSpin");
        host.run(4000);
        assertTrue(host.texts().get(0).startsWith("Pve result retry msg 2"));
        // Retry costs 2 of the 3 crystals, leaving 1.
        host.tap("btnRetrySpin");
        assertEquals("2", host.texts().get(0));
        host.tap("btnRetrySpinConfirm");
        host.run(500);
        assertEquals(1, me().crystals);
        host.tap("btnAutoSpin");
        host.run(4000);
        // Keeps the prize the wheel stopped on and the count already held, so the claim can be
        // seen to add it.
        int prize = me().dropId, before = ServerStandIn.state().countItem(me(), prize);
        host.tap("btnRetrySpin");
        assertEquals("4", host.texts().get(0));
        host.tap("btnRetrySpinConfirm"); // too dear: the message, and its button claims the prize
        assertEquals("Pve result error 1", host.texts().get(0));
        host.tap("btnOk");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        assertTrue(ServerStandIn.state().countItem(me(), prize) > before);
        host.run(500);
        assertEquals(Arrays.asList("3/45", "1-1", "1-2", "1-3"), host.texts()); // passed, open, coming
    }

    @Test
    public void battleLostOrLeftBackToTheScene() throws Exception {
        Host host = toMain(false);
        forest(host);
        firstStage(host);
        host.exec("engine 3004");
        // Cancel declines the revive, which the app reports as CONFIRM_USE_REVIVE_CARD false.
        host.tap("btnCancel"); // no revive
        assertFalse(sent(3004).getBoolean("CONFIRM_USE_REVIVE_CARD"));
        result(host, "pve101e", false, 500, 0);
        host.exec("end");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        assertEquals("Msg play failed", host.texts().get(0));
        assertEquals(1, me().stages.get("pve101e").times); // 1616 booked the try
        host.tap("btnOk");

        // A second try of the same stage, this time left through the menu.
        firstStage(host);
        host.exec("engine 3001");
        host.tap("btnMenuQuit");
        assertEquals(1, sent(3001).getInt("MENU_OPTION"));
        host.exec("end");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        assertEquals(Arrays.asList("0/45", "1-1", "1-2"), host.texts()); // no failure message
        // Quitting also books a try, bringing the count to 2.
        assertEquals(2, me().stages.get("pve101e").times);
    }

    /** Taps the guide's tutor box, the top layer of the screen. */
    static void guide(Host host) throws Exception {
        // The last child of android.R.id.content is the one added most recently, drawn above the
        // screen.
        ViewGroup content = (ViewGroup) host.current().findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        host.run(300);
    }

    @Test
    public void guidesLeadANewPlayerIntoTheFirstBattleTutorial() throws Exception {
        Host host = toMain(true);
        // With guides on, the main screen's last text is the first battle guide.
        assertTrue(host.texts().toString(), host.texts().get(host.texts().size() - 1).startsWith("Guide battle 1"));
        guide(host);
        worldMap(host);
        host.run(500);
        // Step 3 of SCENE_ENTER is the hand pointing at the forest.
        assertTrue(GuideManager.isStepActive(GuideId.SCENE_ENTER, 3)); // the hand on the forest
        host.tap("btnSceneForest");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        assertTrue(host.texts().get(host.texts().size() - 1).startsWith("Guide scene spot 1"));
        guide(host);
        firstStage(host);
        // A guided first battle sends the main tutorial step's ordinal and the never-failed flag.
        assertEquals(TutorialStep.TUTORIAL_MAIN.ordinal(), sent(3000).getInt("GAME_GUIDE_STEP"));
        assertTrue(sent(3000).getBoolean("GAME_GUIDE_NEVER_FAILED"));
        result(host, "pve101e", true, 2500, 0);
        host.exec("end");
        host.waitFor(PveResultMainActivity.class, 2000);
        assertFalse(GuideManager.isPending(GuideKeys.MAIN)); // the first battle is done
        host.run(6000);
        host.tap("btnOk"); // the achievement that the first win completed (96)
        host.tap("btnAutoSpin");
        host.run(4000);
        // btnGet claims the spun prize and returns to the scene detail, where the next guide
        // appears.
        host.tap("btnGet");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        assertTrue(host.texts().get(host.texts().size() - 1).startsWith("Guide scene detail 1"));
    }

    @Test
    public void treeBattleInMode3ReportsItsWinToTheTree() throws Exception {
        Host host = toMain(false, 8); // the tree opens at level 8
        from(host, "btnActivity", GameActivityMainActivity.class);
        host.run(1000);
        ListView list = (ListView) host.find("listActivity");
        // Each row whose reward type is PassScene gets its button built fresh through getView and
        // touched directly, with no scrolling needed.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TimedReward) list.getAdapter().getItem(i)).getType() == RewardType.PassScene)
                touch(host, list.getAdapter().getView(i, null, list).findViewById(R.id.btnActivity));
        host.waitFor(TreeMainActivity.class, 2000);
        host.run(1000);
        list = (ListView) host.find("listTree");
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // the first level's button
            // Each tree row holds up to two slots; a null slot is skipped, and the slot at level 1
            // is touched, slot 0 through btnActivity1 and slot 1 through btnActivity2.
            PlayerStats[] levels = ((Formation) list.getAdapter().getItem(i)).getSlots();
            for (int j = 0; j < 2; j++)
                if (levels[j] != null && levels[j].getLevel() == 1)
                    touch(host, list.getAdapter().getView(i, null, list).findViewById(j == 0 ? R.id.btnActivity1 : R.id.btnActivity2));
        }
        host.run(500);
        host.tap("btnLevelPlay");
        host.waitFor(Dragon.class, 2000);
        JSONObject start = sent(3000);
        // The tree battle starts in mode 3 rather than the mode 0 of scene stages.
        assertEquals(3, start.getInt("GAME_MODE"));
        assertEquals("pve201e", start.getString("GAME_MAP")); // the level's map (2009)
        // The CHECK in GAME_DATA must equal the player's battleCheck.
        assertEquals(me().battleCheck, start.getJSONObject("GAME_DATA").getInt("CHECK"));
        assertTrue(start.has("DRAGON_DATA"));
        result(host, "pve201e", true, 2500, 0);
        host.exec("end");
        host.waitFor(TreeMainActivity.class, 2000);
        host.run(1000);
        // The tree screen comes back with RESULT "WIN" in its intent.
        assertEquals("WIN", host.current().getIntent().getStringExtra("RESULT"));
        assertEquals(2, me().treeLevel); // 2011 booked the level
    }

    @Test
    public void resultGuideOfAStageTeachesTheNextBattle() throws Exception {
        Host host = toMain(true);
        // Only 1-1 is passed, so with guides on, spot index 1 is the open stage 1-2.
        pass("pve101e", 1);
        forest(host);
        spot(host, 1); // 1-2
        host.tap("btnOk");
        host.waitFor(Dragon.class, 2000);
        assertEquals(0, sent(3000).getInt("GAME_GUIDE_STEP")); // the main tutorial is not at this map
        result(host, "pve102e", true, 2500, 0);
        host.exec("end");
        host.waitFor(PveResultMainActivity.class, 2000);
        host.run(1000);
        // The result screen ends with the power guide, which teaches for the next battle.
        assertTrue(host.texts().get(host.texts().size() - 1).startsWith("Guide power 1"));
        guide(host);
        host.run(5000);
        host.tap("btnOk"); // the achievement that the first win completed (96)
        host.tap("btnAutoSpin");
        host.run(4000);
        host.tap("btnGet");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        // Spot index 2 is 1-3, now open after 1-2 was won.
        spot(host, 2); // 1-3: the engine teaches the power shot
        host.tap("btnOk");
        host.waitFor(Dragon.class, 2000);
        assertEquals("pve103e", sent(3000).getString("GAME_MAP"));
        assertEquals(TutorialStep.TUTORIAL_POWER.ordinal(), sent(3000).getInt("GAME_GUIDE_STEP"));
        host.exec("engine 3000"); // a replay's start data: taught once
        assertEquals(0, sent(3000).getInt("GAME_GUIDE_STEP"));
    }
}
