package com.melrolio.dragon.activities.gamescene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.LoginSelectServerActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.pveresult.PveResultMainActivity;
import com.melrolio.dragon.activities.standalone.StandaloneMainActivity;
import com.melrolio.dragon.ui.MapBaseBar;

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
        Host host = new Host(new File("target/screens"), false);
        ServerStandIn.state().guidesForNewPlayers = guides;
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.run(2000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        host.run(1000);
        host.tap("Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 15000);
        host.run(3000);
        host.tap("listChannel");
        for (int k = 0; k < 20 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof GameStoryActivity) host.tap("storyBg");
            else host.run(1000);
        }
        host.waitFor(MainActivity.class, 20000);
        host.run(3000);
        if (host.current() instanceof NewsDetailActivity) host.back(); // the notice page
        host.waitFor(MainActivity.class, 5000);
        return host;
    }

    static State.Player me() {
        return ServerStandIn.state().player("Guest1");
    }

    /** The server books this stage as passed with these stars. */
    static void pass(String stage, int stars) {
        State.StageRecord r = new State.StageRecord();
        r.state = 2;
        r.stars = stars;
        r.maxScore = 1000 * stars;
        me().stages.put(stage, r);
    }

    /** The stage spots of the scene detail, in stage order. */
    static List<MapBaseBar> spots(Host host) {
        ViewGroup map = (ViewGroup) host.find("layoutMapContainer");
        List<MapBaseBar> out = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof MapBaseBar) out.add((MapBaseBar) map.getChildAt(i));
        return out;
    }

    static void spot(Host host, int index) throws Exception {
        spots(host).get(index).findViewById(R.id.imgGuideSpot).performClick();
        host.run(300);
    }

    /** Main screen → world map → the forest scene. */
    static Host forest(boolean guides) throws Exception {
        Host host = toMain(guides);
        host.tap("btnBattle");
        host.waitFor(GameSceneMainActivity.class, 2000);
        host.run(500);
        host.tap("btnSceneForest");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        return host;
    }

    /** The engine's battle result (1606). */
    static void result(Host host, String map, boolean win, int score, int kills) throws Exception {
        JSONObject r = new JSONObject().put("isWin", win).put("mapId", map).put("score", score).put("killed", kills)
                .put("roundPoint", 300).put("hpPoint", 600).put("starPoint", 200).put("damageDegree", 5)
                .put("exp", 30).put("petExp", 20).put("money", 100);
        for (String k : new String[] { "standarRound", "gameRound", "maxHp", "restHp", "finalPoint", "level",
                "damageSum", "onceDamage", "star" })
            r.put(k, 1);
        host.exec("net 1606 " + r);
    }

    static JSONObject sent(int command) throws Exception {
        return new JSONObject(EngineStandIn.lastJavaData(command));
    }

    @Test
    public void worldMapScenesPagesBoostAndOffline() throws Exception {
        Host host = toMain(false);
        me().vip = true;
        me().vipEnd = System.currentTimeMillis() + 3600000L;
        pass("pve101e", 3);
        pass(String.format("pve4%02de", ServerStandIn.state().mapStages.get(4)), 1); // the valley's boss: the sea opens
        host.tap("btnBattle");
        host.waitFor(GameSceneMainActivity.class, 2000);
        host.run(500);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("3/45")); // the forest's stars of 15 stages
        assertEquals(View.VISIBLE, host.find("btnSceneSea").getVisibility());
        assertEquals(View.GONE, host.find("btnSceneTown").getVisibility());
        assertTrue(texts.contains("*2")); // exp boost for a VIP
        host.tap("expDouble");
        assertEquals("Exp muti text 2", host.texts().get(0));
        host.back();

        // two pages: the right hand turns to the second
        assertEquals(View.GONE, host.find("imgLeftHand").getVisibility());
        host.tap("imgRightHand");
        assertEquals(View.VISIBLE, host.find("imgLeftHand").getVisibility());
        assertEquals(View.GONE, host.find("imgRightHand").getVisibility());

        host.tap("btnSceneSea");
        host.waitFor(GameSceneDetailActivity.class, 2000);
        host.run(500);
        assertEquals("5-1", host.texts().get(1)); // the sea's first stage is open
        host.tap("btnBack"); // back on the sea's page
        host.waitFor(GameSceneMainActivity.class, 2000);
        host.run(500);
        assertEquals(View.VISIBLE, host.find("imgLeftHand").getVisibility());

        host.tap("imgEddy"); // offline play
        host.waitFor(StandaloneMainActivity.class, 2000);
    }
}
