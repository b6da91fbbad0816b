package com.melrolio.dragon.activities.netbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginFlow;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.pvpresult.PvpResultMainActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;
import standin.server.State;

/** Multiplayer lobby, waiting room, a PvP battle through the engine stand-in and its result; a second player is played through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    /** From the splash to the main screen, the player at level 10 (net battle opens at 5). */
    static Host toMain() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        LoginFlow.toChannels(host);
        for (State.Account a : ServerStandIn.state().accountsByName.values())
            a.player.level = 10;
        host.tap("listChannel");
        host.run(1000);
        while (host.current() instanceof GameStoryActivity)
            host.tap("storyBg");
        until(host, () -> host.current() instanceof MainActivity || host.current() instanceof NewsDetailActivity);
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end && !(host.current() instanceof NewsDetailActivity); )
            host.run(250);
        for (int k = 0; k < 4 && (!(host.current() instanceof MainActivity) || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); k++)
            host.back();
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
        host.type("fieldChatInput", "hello all"); // the world chat panel (805)
        host.tap("btnSend");
        until(host, () -> ServerStandIn.state().world.stream().anyMatch(c -> c.data.equals("hello all")));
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
        assertTrue(host.texts().toString(), host.texts().contains("Room not ready"));
        host.tap("btnOk");

        tapSlot(host, 1); // kick the second player, with a confirm
        assertTrue(shows(host, "Kick msg 2 Guest2"));
        host.tap("btnOk");
        View name = host.find("slotItem1").findViewById(R.id.labelUserName);
        until(host, () -> name.getVisibility() != View.VISIBLE);
        assertEquals(203, ServerStandIn.act(b, 1504).getInt("ACTION_COM"));

        host.tap("btnInvite"); // invite the friend back: push 4 for the friend
        until(host, () -> shows(host, "Guest2"));
        ((android.widget.ListView) host.find("listFriend")).getChildAt(0).performClick();
        until(host, () -> shows(host, "Invite success Guest2"));
        assertEquals(4, player(b).pushes.get(player(b).pushes.size() - 1).code);
        host.tap("btnOk");

        host.back(); // leave 1503
        host.waitFor(NetBattleMainActivity.class, 3000);
        assertEquals(null, me().room);
    }

    /** The second player's room, made through the stand-in. */
    static int roomOf(String b, String password) throws Exception {
        ok(ServerStandIn.act(b, 1304, "LOBBY_TYPE", 1));
        JSONObject room = ServerStandIn.act(b, 1401, "ROOM_NAME", "Room of B", "ROOM_TYPE", 0, "PASSWORD", password, "DIFFICULTY", 0, "N_VS_N", 0);
        ok(room);
        return room.getInt("ROOM_ID");
    }

    @Test
    public void joinWithPasswordThenBeingKicked() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        roomOf(b, "pw");
        host.tap("btnNetBattle");
        host.waitFor(NetBattleMainActivity.class, 3000);
        until(host, () -> shows(host, "Room of B"));
        ((android.widget.ListView) host.find("listPvpInfo")).getChildAt(0).performClick();
        host.tap("btnEntry");
        host.type("fieldPassword", "no"); // checked against the room's password before any request
        host.tap("btnConfirmPassword");
        assertTrue(host.texts().toString(), shows(host, "Err 1012"));
        host.tap("btnOk");
        host.run(1000); // a second tap on the same button within 1 s is ignored
        host.tap("btnEntry");
        host.type("fieldPassword", "pw");
        host.tap("btnConfirmPassword");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        until(host, () -> shows(host, "Guest1") && shows(host, player(b).name));

        ok(ServerStandIn.act(b, 1509, "KICK_SLOT_INDEX", 1)); // the master kicks: 203 on the next refresh
        until(host, () -> shows(host, "Waiting room be kicked"));
        host.tap("btnOk");
        host.waitFor(NetBattleMainActivity.class, 3000);
    }

    /** Into a PvP battle in the second player's room: quick join, ready, the master starts. */
    static void battle(Host host, String b) throws Exception {
        roomOf(b, "");
        host.tap("btnNetBattle");
        host.waitFor(NetBattleMainActivity.class, 3000);
        host.tap("btnQuick");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        host.tap("btnStart"); // ready (1501), then 1505 until the master starts
        until(host, () -> shows(host, "Room cancel"));
        ok(ServerStandIn.act(b, 1500));
        host.waitFor(Dragon.class, 15000);
    }

    @Test
    public void quickJoinReadyStartBattleAndResult() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        battle(host, b);
        JSONObject start = new JSONObject(EngineStandIn.lastJavaData(3000));
        assertEquals(2, start.getInt("GAME_MODE"));
        assertEquals("pve101e", start.getString("GAME_MAP"));

        // net packets: the second player's move comes back in the reply to ours
        ok(ServerStandIn.act(b, 1600));
        ok(ServerStandIn.act(b, 1601, "ATTACK_INFO", new JSONObject().put("POWER", 7), "BEGIN_TICK", 1, "END_TICK", 2, "ACTION_INDEX", 1, "SLOT_IDX", 0));
        host.exec("net 1607 {\"ACTION_INDEX\":1}"); // its reply goes back to the engine
        until(host, () -> EngineStandIn.lastJavaData(3002) != null);
        JSONObject reply = new JSONObject(EngineStandIn.lastJavaData(3002));
        assertEquals(1607, reply.getInt("NET_COMMAND"));
        JSONObject packet = reply.getJSONObject("NET_RESPONSE").getJSONArray("PACKETS").getJSONObject(0);
        assertEquals(1601, packet.getInt("ACTION"));
        assertEquals(7, packet.getJSONObject("ATTACK_INFO").getInt("POWER"));

        assertEquals(303, ServerStandIn.act(b, 1606, "ATTACK_RATE", 50, "DAMAGE_SUM", 100, "DAMAGE_MAX", 60, "ENEMY_KILL", 0).getInt("ACTION_COM"));
        host.exec("net 1606 {\"ATTACK_RATE\":80,\"DAMAGE_SUM\":300,\"DAMAGE_MAX\":120,\"ENEMY_KILL\":1,\"HP_LIST\":[],\"DAMAGE_LIST\":{}}");
        host.exec("end");
        host.waitFor(PvpResultMainActivity.class, 3000);
        View confirm = host.find("btnOk");
        until(host, confirm::isEnabled);
        // rows per team, then month score 10 (+10) and total 20 (+20) of the winner, and a drop
        assertEquals(java.util.Arrays.asList("Guest1", "Guest1", "1", "300", "Guest2", "0", "100", "10", "+10", "20", "+20", "+1", "Ok"), host.texts());
        host.tap("btnOk");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
    }

    @Test
    public void arenaFromActivitiesMasterStartsWithHandshake() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        host.tap("btnActivity");
        host.waitFor(com.melrolio.dragon.activities.gameactivity.GameActivityMainActivity.class, 3000);
        until(host, () -> ((android.widget.ListView) host.find("listActivity")).getChildCount() > 1);
        TreeTest.touch(host, TreeTest.row(host, "listActivity", 1).findViewById(R.id.btnActivity)); // the arena: lobby type 3
        host.waitFor(NetBattleMainActivity.class, 3000);
        host.tap("btnCreat");
        host.tap("btnConfirmCreateRoom");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        until(host, () -> me().room != null);
        assertEquals(3, me().room.lobbyType);

        ok(ServerStandIn.act(b, 1304, "LOBBY_TYPE", 3));
        ok(ServerStandIn.act(b, 1405)); // quick join
        ok(ServerStandIn.act(b, 1501, "READY", 1));
        until(host, () -> shows(host, player(b).name));
        host.tap("btnStart"); // all ready: 1500, then 1506 until the others confirm (213)
        until(host, () -> me().room.state == 2);
        ok(ServerStandIn.act(b, 1505));
        Dragon game = host.waitFor(Dragon.class, 15000);
        assertEquals(5, game.getIntent().getIntExtra("GAME_MODE", 0)); // the engine is told 2, as for PvP
        assertEquals(2, new JSONObject(EngineStandIn.lastJavaData(3000)).getInt("GAME_MODE"));
    }

    @Test
    public void quitBattleLeavesTheRoom() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        battle(host, b);
        host.exec("engine 3001"); // the battle menu: quit sends 1613 and leaves the room
        host.tap("btnMenuQuit");
        until(host, () -> me().room == null);
        host.exec("end");
        host.waitFor(NetBattleMainActivity.class, 3000);
    }

    @Test
    public void resultGivenUpWhenTheOtherNeverReports() throws Exception {
        Host host = toMain();
        String b = second("deviceB");
        battle(host, b);
        host.exec("net 1606 {\"ATTACK_RATE\":80,\"DAMAGE_SUM\":300,\"DAMAGE_MAX\":120,\"ENEMY_KILL\":1,\"HP_LIST\":[],\"DAMAGE_LIST\":{}}");
        host.exec("end");
        host.waitFor(PvpResultMainActivity.class, 3000);
        View confirm = host.find("btnOk");
        until(host, confirm::isEnabled); // 303 five times more, then 1613 leaves the battle
        assertEquals(null, me().room);
        assertEquals(1, ServerStandIn.state().rooms.size());
        host.tap("btnOk"); // no result: back to the lobby
        host.waitFor(NetBattleMainActivity.class, 3000);
    }

    @Test
    public void bossRoomFromTheBossStageStartsModeOne() throws Exception {
        Host host = toMain();
        for (int i = 1; i <= 14; i++) { // the forest passed up to its boss
            State.StageRecord r = new State.StageRecord();
            r.state = 2;
            r.stars = 1;
            me().stages.put(String.format("pve1%02de", i), r);
        }
        host.tap("btnBattle");
        host.waitFor(com.melrolio.dragon.activities.gamescene.GameSceneMainActivity.class, 3000);
        host.run(1000);
        host.tap("btnSceneForest");
        host.waitFor(com.melrolio.dragon.activities.gamescene.GameSceneDetailActivity.class, 3000);
        host.run(1000);
        android.view.ViewGroup map = (android.view.ViewGroup) host.find("layoutMapContainer");
        java.util.List<View> spots = new java.util.ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (map.getChildAt(i) instanceof com.melrolio.dragon.ui.MapBaseBar) spots.add(map.getChildAt(i));
        TreeTest.touch(host, spots.get(14).findViewById(R.id.imgGuideSpot));
        host.tap("btnOk"); // the boss is fought in a room: lobby type 2
        host.waitFor(NetBattleMainActivity.class, 3000);
        host.tap("btnCreat");
        assertTrue(shows(host, "Boss1 text")); // the boss of the stage names the room
        host.tap("btnConfirmCreateRoom");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        until(host, () -> me().room != null);
        assertEquals(2, me().room.lobbyType);
        assertEquals("pve115e", me().room.sceneId);
        host.tap("btnStart"); // alone is enough against a boss: 1500, 1617, 1600
        Dragon game = host.waitFor(Dragon.class, 15000);
        assertEquals(1, game.getIntent().getIntExtra("GAME_MODE", 0));
        assertEquals("pve115e", game.getIntent().getStringExtra("GAME_MAP"));
    }
}
