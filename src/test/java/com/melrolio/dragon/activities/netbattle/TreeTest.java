package com.melrolio.dragon.activities.netbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.WebPageActivity;
import com.melrolio.dragon.activities.gameactivity.GameActivityMainActivity;
import com.melrolio.dragon.activities.gameactivity.GameActivityShopMainActivity;
import com.melrolio.dragon.activities.gameactivity.TreeMainActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.extendui.FadableImgButton;

import java.util.Arrays;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.State;

/** Activities list, the tree (levels played in Dragon mode 3) and its shop. */
@RunWith(RobolectricTestRunner.class)
public class TreeTest {

    /** A touch on a button that reacts to touches of its image. */
    static void touch(Host host, View button) throws Exception {
        // The button's image view receives the touch (FadableImgButton reacts there), so events go
        // to it; any other view gets them directly.
        View img = button instanceof FadableImgButton ? ((FadableImgButton) button).getImageView() : button;
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Gives the touch handlers and any screen they open time to run before the caller looks at
        // the result.
        host.run(300);
    }

    /** The engine's battle result (1606) of a tree level. */
    static JSONObject result(String map, boolean win) throws Exception {
        // The map id is the one the engine was started with, so the result belongs to the level
        // just played; isWin alone decides won or lost.
        JSONObject r = new JSONObject().put("isWin", win).put("mapId", map).put("score", 2500);
        // Every remaining result field is filled with 0, so only isWin, mapId and score carry
        // values.
        for (String k : new String[] { "standarRound", "gameRound", "maxHp", "restHp", "damageDegree", "roundPoint",
                "hpPoint", "finalPoint", "starPoint", "exp", "petExp", "level", "killed", "money", "damageSum",
                "onceDamage", "star" })
            r.put(k, 0);
        return r;
    }

    /** From the main screen through the activities list to the tree. */
    static void toTree(Host host) throws Exception {
        host.tap("btnActivity");
        host.waitFor(GameActivityMainActivity.class, 3000);
        // getChildAt only sees rows already laid out, so the app is run until the list has at
        // least one.
        RoomsTest.until(host, () -> ((ListView) host.find("listActivity")).getChildCount() > 0);
        touch(host, row(host, "listActivity", 0).findViewById(R.id.btnActivity));
        host.waitFor(TreeMainActivity.class, 3000);
    }

    static View row(Host host, String list, int index) {
        // Returns null when the index is past the rows laid out so far.
        return ((ListView) host.find(list)).getChildAt(index);
    }

    @Test
    public void activitiesTreeLevelWonAndTreeShop() throws Exception {
        Host host = RoomsTest.toMain();
        State.Player me = RoomsTest.me();
        // Seeded before the tree opens: the screen should show 15, one purchase of 10 leaves 5,
        // and a second purchase must then fail.
        me.leaf = 15;
        host.tap("btnActivity");
        host.waitFor(GameActivityMainActivity.class, 3000);
        RoomsTest.until(host, () -> ((ListView) host.find("listActivity")).getChildCount() > 0);
        assertTrue(host.texts().containsAll(Arrays.asList("Activity name 2", "Activity name 3")));
        row(host, "listActivity", 0).findViewById(R.id.btnActivityDetail).performClick(); // its page
        host.run(300);
        assertTrue(host.current() instanceof WebPageActivity);
        host.back();
        touch(host, row(host, "listActivity", 0).findViewById(R.id.btnActivity)); // the tree
        host.waitFor(TreeMainActivity.class, 3000);
        // The tree screen has read the seeded leaf count once "15" is on screen.
        RoomsTest.until(host, () -> RoomsTest.shows(host, "15"));

        touch(host, row(host, "listTree", 0).findViewById(R.id.btnActivity1)); // level 1: its info, then play
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Play pyramid text"));
        host.tap("btnLevelPlay");
        host.waitFor(Dragon.class, 5000);
        JSONObject start = new JSONObject(EngineStandIn.lastJavaData(3000));
        // Tree levels start the engine in mode 3.
        assertEquals(3, start.getInt("GAME_MODE"));
        JSONObject r = result(start.getString("GAME_MAP"), true);
        // The JSONObject is appended through its toString, so the command carries the result as
        // JSON text.
        host.exec("net 1606 " + r);
        host.exec("end");
        host.waitFor(TreeMainActivity.class, 3000);
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Pyramid succeed text 1 2")); // 2011: the success dialog
        // Winning level 1 moves the tree to level 2.
        assertEquals(2, me.treeLevel);
        assertTrue(host.texts().containsAll(Arrays.asList("2", "1", "100"))); // leaves, cirrus, coins gathered
        host.tap("btnOk");

        host.tap("btnExchange");
        host.waitFor(GameActivityShopMainActivity.class, 3000);
        RoomsTest.until(host, () -> ((GridView) host.find("itemGrid")).getChildCount() > 0);
        touch(host, ((GridView) host.find("itemGrid")).getChildAt(0).findViewById(R.id.btnItem));
        assertTrue(RoomsTest.shows(host, "Buy"));
        host.tap("btnConfirmBuy");
        assertTrue(RoomsTest.shows(host, "Shop buyensure Item gem 7001 x1"));
        host.tap("btnConfirmBuy"); // 2014: 10 of the 15 leaves
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Shop buy succeed"));
        // 15 leaves minus the price of 10 leaves 5.
        assertEquals(5, me.leaf);
        assertTrue(RoomsTest.shows(host, "5"));
        host.tap("btnOk");
        host.run(1000); // a second tap on the same item within 1 s is ignored
        touch(host, ((GridView) host.find("itemGrid")).getChildAt(0).findViewById(R.id.btnItem)); // again, 5 leaves left
        host.tap("btnConfirmBuy");
        host.tap("btnConfirmBuy");
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Not enough leaves"));
        // The refused purchase leaves the leaf count unchanged at 5.
        assertEquals(5, me.leaf);
    }

    @Test
    public void treeLevelLostThenReviveSkipAndCollect() throws Exception {
        Host host = RoomsTest.toMain();
        State.Player me = RoomsTest.me();
        me.cirrus = 10;
        // Seeded so that collecting at the end should add exactly 300 to the gold read on the next
        // line.
        me.treeCoins = 300; // coins the run has gathered
        int gold = me.gold;
        toTree(host);
        host.run(1000);
        touch(host, row(host, "listTree", 0).findViewById(R.id.btnActivity1));
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Play pyramid text"));
        host.tap("btnLevelPlay");
        host.waitFor(Dragon.class, 5000);
        host.exec("net 1606 " + result(new JSONObject(EngineStandIn.lastJavaData(3000)).getString("GAME_MAP"), false));
        host.exec("end");
        host.waitFor(TreeMainActivity.class, 3000);
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Pyramid failed text")); // 2010
        // A lost level puts the tree in state 2; the revive below should return it to 1.
        assertEquals(2, me.treeState);
        host.tap("btnOk");
        host.tap("btnRevive"); // revive for 2 crystals (2012)
        assertTrue(host.texts().containsAll(Arrays.asList("2", "Speed up")));
        host.tap("btnConfirmSpeedUp");
        RoomsTest.until(host, () -> me.treeState == 1);
        // The revive takes 2 crystals, so 98 remain.
        assertEquals(98, me.crystals);

        host.run(1000);
        touch(host, row(host, "listTree", 0).findViewById(R.id.btnActivity1)); // skip the level for 3 cirrus (2015)
        RoomsTest.until(host, () -> RoomsTest.shows(host, "Play pyramid text"));
        host.tap("btnLevelPass");
        assertTrue(RoomsTest.shows(host, "Cirrus pass text"));
        host.tap("btnOk");
        // Skipping costs 3 of the 10 seeded cirrus, leaving 7 on screen, and moves the tree from
        // level 1 to 2.
        RoomsTest.until(host, () -> RoomsTest.shows(host, "7"));
        assertEquals(2, me.treeLevel);

        host.tap("btnGetReward"); // collect and leave (2013)
        host.tap("btnOk");
        host.waitFor(GameActivityMainActivity.class, 3000);
        // Collecting resets the tree to level 1.
        assertEquals(1, me.treeLevel);
        host.back(); // the main screen shows the gold with the collected coins
        host.waitFor(MainActivity.class, 3000);
        // The main screen's gold label is compared as text with the gold taken before the tree
        // plus the 300 collected coins.
        assertEquals(String.valueOf(gold + 300), ((TextView) host.find("labelSilverCoin")).getText().toString());
    }
}
