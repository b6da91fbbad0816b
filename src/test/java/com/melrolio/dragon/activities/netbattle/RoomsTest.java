package com.melrolio.dragon.activities.netbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.LoginSelectServerActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.pvpresult.PvpResultMainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.State;

/** Multiplayer lobby, waiting room, a PvP battle through the engine stand-in and its result; a second player is played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    /** From the splash to the main screen, the player at level 10 (net battle opens at 5). */
    static Host toMain() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        host.tap("Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 15000);
        for (State.Account a : ServerStandIn.state().accountsByName.values())
            a.player.level = 10;
        host.run(3000);
        host.tap("listChannel");
        for (int k = 0; k < 20 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof GameStoryActivity) host.tap("storyBg");
            else host.run(1000);
        }
        host.waitFor(MainActivity.class, 20000);
        for (int k = 0; k < 6; k++) { // the notice page
            host.run(1000);
            if (host.current() instanceof NewsDetailActivity) host.back();
        }
        host.waitFor(MainActivity.class, 5000);
        return host;
    }

    /** A second player, logged in through the stand-in; returns its auth key. */
    static String second(String device) throws Exception {
        return ServerStandIn.act("", 102, "DeviceID", device).getString("AUTH_KEY");
    }

    static State.Player player(String key) {
        return ServerStandIn.state().accountsByKey.get(key).player;
    }

    static State.Player me() {
        for (State.Account a : ServerStandIn.state().accountsByName.values())
            if (a.name.equals("Guest1")) return a.player;
        return null;
    }

    static void ok(JSONObject result) throws Exception {
        assertEquals(result.toString(), 0, result.getInt("ACTION_COM"));
    }

    /** Runs the app until the condition holds (the screens poll on a timer of real time), at most 15 s. */
    static void until(Host host, BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); host.run(100))
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached, at " + host.current() + " " + host.texts());
    }

    static boolean shows(Host host, String text) {
        return host.texts().contains(text);
    }

    /** Taps the seat of this slot (its image reacts to a touch). */
    static void tapSlot(Host host, int slot) throws Exception {
        View img = ((com.melrolio.extendui.FadableImgButton) host.find("slotItem" + slot).findViewById(R.id.btnSlot)).getImageView();
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(500);
    }

    @Test
    public void lobbyCreateRoomSeeSecondPlayerKickInviteLeave() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        me().friends.add(player(b).name);
        player(b).friends.add("Guest1");
        host.tap("btnNetBattle");
        host.waitFor(NetBattleMainActivity.class, 3000);
        host.run(1000);
        host.tap("btnCreat"); // PvP lobby: mode arrows and team sizes
        assertTrue(host.texts().contains("Pvp death"));
        host.tap("imgRight");
        host.tap("btn2V2");
        host.type("fieldPassword", "pw");
        host.tap("btnConfirmCreateRoom");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        host.run(1000);
        State.Room room = me().room;
        assertEquals(4, room.maxSlots);
        assertEquals(1, room.difficulty);
        assertEquals("pw", room.password);
        assertTrue(host.texts().contains("Pvp siege"));

        // the second player finds the room in the list and joins it with its password
        ok(ServerStandIn.act(b, 1304, "LOBBY_TYPE", 1));
        JSONObject row = ServerStandIn.act(b, 1403).getJSONArray("ROOM_LIST").getJSONObject(0);
        assertEquals("pw", row.getString("PASSWORD"));
        assertEquals(211, ServerStandIn.act(b, 1402, "ROOM_ID", room.id, "PASSWORD", "no").getInt("ACTION_COM"));
        ok(ServerStandIn.act(b, 1402, "ROOM_ID", room.id, "PASSWORD", "pw"));
        until(host, () -> shows(host, player(b).name));

        host.tap("btnStart"); // the other player is not ready
        assertTrue(host.texts().toString(), host.texts().contains("Room notready"));
        host.tap("btnOk");

        host.tap("btnInvite"); // invite a friend: push 4 for the friend
        host.run(1000);
        host.item("listFriend", 0);
        host.run(1000);
        System.out.println(host.texts());

        tapSlot(host, 1); // kick the second player, with a confirm
        System.out.println(host.texts());
        host.tap("btnOk");
        until(host, () -> !shows(host, player(b).name));
        assertEquals(203, ServerStandIn.act(b, 1504).getInt("ACTION_COM"));

        host.back(); // leave 1503
        host.waitFor(NetBattleMainActivity.class, 3000);
        assertEquals(null, me().room);
    }
}
