/*
 * Drives offline play end to end through the Host harness: each test boots from the splash to the
 * login screen, enters the offline chapter list, opens a chapter's stage grid and starts a stage
 * in the Dragon activity. Engine and server messages are fed in with host.exec, and what the app
 * sent back to the engine is read through EngineStandIn.lastJavaData. The order matters: a stage
 * must be running before finish() is sent, a result-screen or menu tap is followed by "engine
 * 3000" or "engine 3001" when the engine has to ask again, and "end" closes the game so the detail
 * screen returns. Per-stage progress is read from GameState's buff map through state().
 */
package com.melrolio.dragon.activities.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.model.GameState;
import com.melrolio.extendui.FadableImgButton;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Offline mode: chapters, stage grid, a stage played in Dragon mode 4 through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneTest {

    /** From the splash to the offline chapter screen, as a user taps it on the login screen. */
    private static Host offline() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        // The long wait gives the splash time to load its tables before the login screen appears.
        host.waitFor(LoginMainActivity.class, 30000);
        // This tap goes straight to the offline chapter list, unlike the no-network dialog path in
        // chaptersAndStageGrid.
        host.tap("imgEddy");
        host.waitFor(StandaloneMainActivity.class, 2000);
        return host;
    }

    /** Taps the stage tile at this grid position (the tile clicks on a touch of its image). */
    private static void stage(Host host, int position) throws Exception {
        GridView grid = (GridView) host.find("itemGrid");
        // The tile is built fresh by the adapter instead of being looked up among the grid's
        // children, so a position outside the visible rows, such as 14, still yields a tile with
        // its listeners.
        View tile = grid.getAdapter().getView(position, null, grid);
        View img = ((FadableImgButton) tile.findViewById(R.id.btnScene)).getImageView();
        // A down and then an up at (1,1) with zero times form a complete touch, which the image
        // needs before it counts a click.
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets the click's posted work run before the caller waits or asserts.
        host.run(500);
    }

    /** The engine's battle result (1606) and final score notice (3007). */
    private static void finish(Host host, String map, boolean win, int score) throws Exception {
        JSONObject r = new JSONObject().put("isWin", win).put("mapId", map).put("score", score);
        // Every other result field is set to 0; the stars asserted later come from the score
        // against the stage's thresholds, since "star" stays 0 here.
        for (String k : new String[] { "standarRound", "gameRound", "maxHp", "restHp", "damageDegree", "roundPoint",
                "hpPoint", "finalPoint", "starPoint", "exp", "petExp", "level", "killed", "money", "damageSum",
                "onceDamage", "star" })
            r.put(k, 0);
        // The server-style result must arrive before the engine's final score notice.
        host.exec("net 1606 " + r);
        host.exec("engine 3007");
    }

    private static int option(int command, String key) throws Exception {
        // Reads the last JSON the app sent for this engine command; the JSONObject constructor
        // throws if nothing has been sent yet.
        return new JSONObject(EngineStandIn.lastJavaData(command)).getInt(key);
    }

    private static BattleState state(String map) {
        // Progress is keyed by stage map id; an unknown id gives null.
        return (BattleState) GameState.getBuffMap().get(map);
    }

    @Test
    public void chaptersAndStageGrid() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        ConnectivityManager cm = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping btnStartGame offers offline play, and btnOk accepts it.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.tap("btnStartGame"); // no network: offline play is offered
        host.tap("btnOk");
        host.waitFor(StandaloneMainActivity.class, 2000);
        List<String> texts = host.texts();
        // Eight chapters, each at 0 of 45 stars: 15 stages times at most 3 stars.
        assertEquals(8, texts.stream().filter(t -> t.equals("0/45")).count());
        assertTrue(texts.contains("Subject1 text"));
        ViewGroup chapters = (ViewGroup) host.find("layoutItemGrid");
        assertEquals(View.INVISIBLE, chapters.getChildAt(0).findViewById(R.id.imgLock).getVisibility());
        assertEquals(View.VISIBLE, chapters.getChildAt(1).findViewById(R.id.imgLock).getVisibility());
        // The button is clicked directly because the locked chapter is the child at index 1.
        chapters.getChildAt(1).findViewById(R.id.btnItem).performClick(); // locked: stays
        host.run(300);
        assertTrue(host.current() instanceof StandaloneMainActivity);

        host.tap("btnItem"); // first chapter, the only one open
        host.waitFor(StandaloneDetailActivity.class, 2000);
        GridView grid = (GridView) host.find("itemGrid");
        // Each chapter holds 15 stages.
        assertEquals(15, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("Subject1 text", "1"), host.texts()); // only stage 1 open: its number shows
        // Position 1 is stage 2.
        stage(host, 1); // stage 2 is locked: no game
        assertTrue(host.current() instanceof StandaloneDetailActivity);
    }

    @Test
    public void playStageToFinalScoreAndNextStage() throws Exception {
        Host host = offline();
        host.tap("btnItem");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        host.tap("btnScene"); // stage 1
        host.waitFor(Dragon.class, 2000);
        JSONObject start = new JSONObject(EngineStandIn.lastJavaData(3000));
        // Offline play starts the engine in mode 4 and sends no DRAGON_DATA.
        assertEquals(4, start.getInt("GAME_MODE"));
        assertEquals("pve20101e", start.getString("GAME_MAP"));
        assertFalse(start.has("DRAGON_DATA"));
        assertFalse(host.texts().contains("Loading")); // 3005 loading done hides it

        finish(host, "pve20101e", true, 2500); // 2200 <= 2500 < 3300: two stars
        // The wait covers the delay before the result screen shows its texts.
        host.run(5000);
        assertEquals(Arrays.asList("1-1", "2500", "Replay", "Quit", "Next"), host.texts());
        assertTrue(host.find("btnLocalGameNext").isEnabled());
        // The stored score is the star count (2), not the 2500 points.
        assertEquals(2, state("pve20101e").getScore());
        // A paused flag on the following stage marks it as opened; the last test sets this flag
        // directly to open stage 15.
        assertTrue(state("pve20102e").isPaused());

        host.tap("btnLocalGameNext");
        // The result buttons map to LOCALGAME_OPTION values: Next 2, Replay 0, Quit 1.
        assertEquals(2, option(3007, "LOCALGAME_OPTION"));
        host.exec("engine 3000"); // the engine asks for the next stage's start data
        assertEquals("pve20102e", new JSONObject(EngineStandIn.lastJavaData(3000)).getString("GAME_MAP"));

        finish(host, "pve20102e", false, 100); // lost: replay and quit only
        // After a loss, Next is disabled.
        assertFalse(host.find("btnLocalGameNext").isEnabled());
        host.tap("btnLocalGameReplay");
        assertEquals(0, option(3007, "LOCALGAME_OPTION"));
        // This is still the start data sent for stage 2 at its first start, which carried guide
        // step 3.
        assertEquals(3, new JSONObject(EngineStandIn.lastJavaData(3000)).getInt("GAME_GUIDE_STEP"));
        host.exec("engine 3000"); // the replay's start data: the stage's guide is shown once only
        assertEquals(0, new JSONObject(EngineStandIn.lastJavaData(3000)).getInt("GAME_GUIDE_STEP"));
        finish(host, "pve20102e", false, 100);
        host.tap("btnLocalGameQuit");
        assertEquals(1, option(3007, "LOCALGAME_OPTION"));
        host.exec("end");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        // Stage 2 now shows its number because stage 1 was won; stage 3 stays hidden because stage
        // 2 was lost.
        assertEquals(Arrays.asList("Subject1 text", "1", "2"), host.texts());
        assertFalse(state("pve20103e").isPaused());
        host.back();
        // Two stars from stage 1; the lost stage 2 adds none.
        assertTrue(host.texts().contains("2/45")); // the chapter's stars
    }

    @Test
    public void progressAndStarsKeptAfterRestart() throws Exception {
        Host host = offline();
        host.tap("btnItem");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        host.tap("btnScene"); // stage 1
        host.waitFor(Dragon.class, 2000);
        // 3300 meets the top threshold of 1100/2200/3300.
        finish(host, "pve20101e", true, 3300); // three stars
        host.run(5000);
        host.tap("btnLocalGameQuit");
        host.exec("end");
        host.waitFor(StandaloneDetailActivity.class, 2000);

        host = offline(); // a fresh start reads the saved progress
        assertTrue(host.texts().contains("3/45"));
        host.tap("btnItem");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        assertEquals(Arrays.asList("Subject1 text", "1", "2"), host.texts());
        // The reloaded state holds the 3 stars.
        assertEquals(3, state("pve20101e").getScore());
    }

    @Test
    public void pauseMenuResumeReplayQuit() throws Exception {
        Host host = offline();
        host.tap("btnItem");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        host.tap("btnScene"); // stage 1
        host.waitFor(Dragon.class, 2000);

        // Opens the pause menu.
        host.exec("engine 4001");
        assertEquals(Arrays.asList("Menu replay", "Menu quit", "Menu cancel"), host.texts());
        host.tap("btnMenuCancel");
        // Menu buttons map to MENU_OPTION values: cancel 0, replay 2, quit 1.
        assertEquals(0, option(3001, "MENU_OPTION"));
        host.exec("engine 3001"); // the menu opens again once the last one is gone
        host.tap("btnMenuReplay");
        assertEquals(2, option(3001, "MENU_OPTION"));
        host.exec("engine 3001");
        host.tap("btnMenuQuit");
        assertEquals(1, option(3001, "MENU_OPTION"));
        host.exec("end");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        // Quitting mid-stage saves nothing, so only stage 1 is shown.
        assertEquals(Arrays.asList("Subject1 text", "1"), host.texts());
    }

    @Test
    public void lastStageOfAChapterOpensTheNextChapter() throws Exception {
        Host host = offline();
        // Opens stage 15 without playing stages 1 to 14.
        state("pve20115e").setPaused(true); // chapter 1 played up to its last stage
        host.tap("btnItem");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        // Position 14 is the last of the 15 tiles.
        stage(host, 14);
        host.waitFor(Dragon.class, 2000);
        assertEquals("pve20115e", new JSONObject(EngineStandIn.lastJavaData(3000)).getString("GAME_MAP"));
        finish(host, "pve20115e", true, 2500);
        host.run(5000);
        assertEquals("1-15", host.texts().get(0));
        host.tap("btnLocalGameNext");
        host.exec("engine 3000");
        // Next after chapter 1's last stage is chapter 2's first stage.
        assertEquals("pve20201e", new JSONObject(EngineStandIn.lastJavaData(3000)).getString("GAME_MAP"));
        host.exec("end");
        host.waitFor(StandaloneDetailActivity.class, 2000);
        // After the game ends, the detail screen shows chapter 2 with only its first stage open.
        assertEquals(Arrays.asList("Subject2 text", "1"), host.texts());
    }
}
