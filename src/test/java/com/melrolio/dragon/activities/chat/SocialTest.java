/*
 * Runs the chat, friends and letter screens reached from MainActivity under Robolectric, and
 * drives other players through ServerStandIn.act with their auth keys. Most tests reach the main
 * screen with toMain, create players with player, tap views by id name through Host, then check
 * both the screens and ServerStandIn.state(). Chat sync and screen ticks run on other threads, so
 * waitRows and waitText keep running the Host until a row count or a text appears, and they fail
 * after a time limit. chatSyncRules uses no screen at all: it feeds a built reply straight into
 * handler 802 and reads GameState.
 */
package com.melrolio.dragon.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.friends.FriendsMainActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginFlow;
import com.melrolio.dragon.activities.letter.LetterComposeActivity;
import com.melrolio.dragon.activities.letter.LetterMainActivity;
import com.melrolio.dragon.activities.letter.LetterReadActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleWaitingRoomActivity;
import com.melrolio.dragon.model.ChatMessage;
import com.melrolio.dragon.model.ChatScope;
import com.melrolio.dragon.model.GameState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;
import standin.server.State;

/** Chat, friends and letters from the main screen; other players are played through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Builds a fresh Host, empties both the server's news and the client's news queue, and logs in
     * up to the main screen; every test except the lobby test and chatSyncRules starts here.
     */
    static Host toMain() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        ServerStandIn.state().news.clear(); // no notice page over the screens here
        MainActivity.newsQueue.clear();
        LoginFlow.toMain(host);
        return host;
    }

    /** Another player; with online=true it has just sent a request. */
    static State.Account player(String name, boolean online) throws Exception {
        State st = ServerStandIn.state();
        State.Account a;
        // The account is created while holding the State's lock, the same lock the tests take
        // before changing State.
        synchronized (st) {
            a = st.createAccount(name, "", null);
        }
        // Request 1751 under the new auth key is what makes the player count as online; the friend
        // list test relies on it to put bob before carol.
        if (online) ServerStandIn.act(a.authKey, 1751);
        return a;
    }

    /**
     * Guest1 is the server name of the app's own player, as the friend lists and the chat lines
     * checked below show.
     */
    static State.Player me() {
        return ServerStandIn.state().player("Guest1");
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String rowText(Host host, String list, int i, int id) {
        ListView lv = (ListView) host.find(list);
        // getView with a null convertView builds row i anew from the adapter, so rows outside the
        // visible area can be read as well.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** Runs until the list has n rows (the chat sync runs on its own thread, once in ~10 s). */
    static void waitRows(Host host, String list, int n) throws Exception {
        // Each pass runs the app for 200 ms, for up to 30 s of wall time, which leaves room for
        // several sync rounds; on failure the message lists every visible text.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; host.run(200))
            if (((ListView) host.find(list)).getAdapter().getCount() >= n) return;
        throw new AssertionError(list + " has fewer than " + n + " rows: " + host.texts());
    }

    /** Runs until a visible text is shown (the screens' tick runs on a timer thread). */
    static void waitText(Host host, String text) throws Exception {
        // The same polling as waitRows, with a 10 s limit, because the tick only redraws texts
        // already held by the app.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; host.run(200))
            if (host.texts().contains(text)) return;
        throw new AssertionError(text + " not in " + host.texts());
    }

    @Test
    public void chatWorldAddFriendPrivateAndLatestStrip() throws Exception {
        Host host = toMain();
        State.Account bob = player("bob", true);
        // Bob posts a world line (805 with ChatRoom 1) before the chat screen opens, so his line
        // is row 0 and ours will be row 1.
        ServerStandIn.act(bob.authKey, 805, "Message", "hi from bob", "ChatRoom", 1, "To", "");
        host.tap("btnChat");
        host.waitFor(ChatMainActivity.class, 3000);

        // a world line, its bad word censored before it is sent
        host.type("fieldChatInput", "  hello damn  ");
        host.tap("btnSend");
        // sentAt marks the last line sent, and the private send below is timed from it.
        long sentAt = System.currentTimeMillis();
        waitRows(host, "listChatWorld", 2);
        // world.get(1) is our line: the outer spaces are trimmed and the bad word is replaced, so
        // "  hello damn  " becomes "hello *".
        assertEquals("hello *", ServerStandIn.state().world.get(1).data);
        assertEquals("bob", rowText(host, "listChatWorld", 0, R.id.labelName));
        assertEquals("hello *", rowText(host, "listChatWorld", 1, R.id.labelContent));

        // tap bob's line: add him as a friend
        host.item("listChatWorld", 0);
        assertTrue(host.texts().toString(), host.texts().contains("Handle text bob"));
        host.tap("btnAdd");
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_succeed_1)));
        host.tap("btnOk");
        // The friendship must be written on both sides: Guest1 lists bob, and bob lists Guest1.
        assertTrue(me().friends.contains("bob") && bob.player.friends.contains("Guest1"));

        // a private line to the friend picked from the panel: refused within 15 s of the last
        // line (not VIP), sent after that; bob sees it
        host.tap("btnPrivate");
        host.tap("btnSelect");
        host.run(1000);
        host.item("listFriend", 0);
        // Picking a friend puts the name on btnSelect, and that name becomes the private target.
        assertEquals("bob", ((TextView) host.find("btnSelect")).getText().toString());
        host.type("fieldChatInput", "psst");
        host.tap("btnSend");
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Chat_Msg_2)));
        host.tap("btnOk");
        while (System.currentTimeMillis() < sentAt + 15500) host.run(200);
        // The text stays in the field after the refusal, so this tap sends "psst" without typing
        // it again.
        host.tap("btnSend");
        waitRows(host, "listChatPrivate", 1);
        // Bob reads his own chat with 802; private lines come under Chat3, and our line shows To
        // as Guest1.
        org.json.JSONArray lines = ServerStandIn.act(bob.authKey, 802, "GroupName", "").getJSONObject("ChatInfo").getJSONArray("Chat3");
        assertEquals("psst", lines.getJSONObject(0).getString("Data"));
        assertEquals("Guest1", lines.getJSONObject(0).getString("To"));

        // the main screen's strip shows the latest world line
        host.back();
        host.waitFor(MainActivity.class, 3000);
        // The strip writes sender and text joined by a colon, with no space.
        waitText(host, "Guest1:hello *");
    }

    @Test
    public void friendsListOnlineFirstDeleteAndWrite() throws Exception {
        Host host = toMain();
        State.Account carol = player("carol", false);
        State.Account bob = player("bob", true);
        // Both friendships are written straight into State, with no request, before the friend
        // screen loads its list.
        me().friends.add("carol"); carol.player.friends.add("Guest1");
        me().friends.add("bob"); bob.player.friends.add("Guest1");
        host.tap("btnFriend");
        host.waitFor(FriendsMainActivity.class, 3000);
        // Two seconds let the friend list reply arrive before its rows are read.
        host.run(2000);
        assertEquals("bob", rowText(host, "listFriends", 0, R.id.labelName)); // online first
        assertEquals("carol", rowText(host, "listFriends", 1, R.id.labelName));

        // delete carol, with a confirm
        host.item("listFriends", 1);
        host.tap("imgDelete");
        host.tap("btnOk");
        host.run(1000);
        assertFalse(me().friends.contains("carol") || carol.player.friends.contains("Guest1"));
        // The screen drops carol's row as well, leaving one row.
        assertEquals(1, ((ListView) host.find("listFriends")).getAdapter().getCount());

        // write to bob: the letter screen opens the composer addressed to him
        host.item("listFriends", 0);
        host.tap("btnWrite");
        LetterComposeActivity compose = host.waitFor(LetterComposeActivity.class, 5000);
        assertEquals("bob", ((TextView) compose.findViewById(R.id.fieldTo)).getText().toString());
    }

    @Test
    public void friendsStrangersAndAddByName() throws Exception {
        Host host = toMain();
        // dave is online and erin is not, so the random list shows dave first.
        player("dave", true);
        player("erin", false);
        host.tap("btnFriend");
        host.waitFor(FriendsMainActivity.class, 3000);
        host.tap("btnRandom");
        host.tap("btnRefresh");
        host.run(1000);
        assertEquals("dave", rowText(host, "listRandom", 0, R.id.labelName));

        // add a stranger from the random tab
        host.item("listRandom", 0);
        host.tap("btnAction");
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_succeed_1)));
        host.tap("btnOk");
        assertTrue(me().friends.contains("dave"));

        // add by name; an empty name is refused
        host.tap("btnFriends");
        host.tap("btnInvite");
        host.type("friendName", "erin");
        host.tap("btnAddFriend");
        host.run(1000);
        assertTrue(me().friends.contains("erin"));
        host.tap("btnOk");
        // This second invite starts with an empty name, which the check below expects to be
        // refused.
        host.tap("btnInvite");
        host.tap("btnAddFriend");
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_error_3)));
    }

    @Test
    public void lettersReadReplyTakeDelete() throws Exception {
        Host host = toMain();
        State.Account bob = player("bob", true);
        // Bob sends Guest1 a letter with 1953, giving TITLE, CONTENT and RECEIVER.
        ServerStandIn.act(bob.authKey, 1953, "TITLE", "Hello", "CONTENT", "A letter from bob", "RECEIVER", "Guest1");
        host.tap("btnMailHost");
        host.waitFor(LetterMainActivity.class, 3000);
        host.run(1000);
        // Each tab counts one unread letter: bob's letter under private, and the welcome letter
        // with its attachment under attached.
        assertEquals("1", ((TextView) host.find("labelPrivateUnread")).getText().toString());
        assertEquals("1", ((TextView) host.find("labelAttachedUnread")).getText().toString());

        // read bob's letter and reply to it
        host.tap("btnPri");
        host.item("listPri", 0);
        host.waitFor(LetterReadActivity.class, 3000);
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains("A letter from bob"));
        assertEquals(1, me().mails.get(0).state); // read
        host.tap("btnReply");
        host.waitFor(LetterComposeActivity.class, 3000);
        assertEquals("bob", ((TextView) host.find("fieldTo")).getText().toString());
        host.type("fieldContent", "Thanks");
        host.tap("btnSend");
        host.run(1000);
        // The reply arrives as bob's first mail, with the typed content.
        assertEquals("Thanks", bob.player.mails.get(0).content);
        host.tap("btnOk"); // closes the composer

        // delete it, with a confirm
        host.waitFor(LetterReadActivity.class, 3000);
        host.tap("btnDelete");
        host.tap("btnOk");
        host.waitFor(LetterMainActivity.class, 3000);
        host.run(1000);
        // Only the welcome letter is left after bob's letter is deleted, so get(0) below is that
        // letter.
        assertEquals(1, me().mails.size());

        // take the welcome letter's attachment
        State.Mail welcome = me().mails.get(0);
        int before = ServerStandIn.state().countItem(me(), welcome.attachId);
        host.tap("btnAttached");
        host.item("listAttached", 0);
        host.waitFor(LetterReadActivity.class, 3000);
        host.run(1000);
        // On a letter with an attachment, btnReply takes the attachment instead of opening the
        // composer.
        host.tap("btnReply");
        host.run(1000);
        assertEquals(2, welcome.state); // taken
        // The server count of the attached item grows by exactly attachCount.
        assertEquals(before + welcome.attachCount, ServerStandIn.state().countItem(me(), welcome.attachId));
        host.tap("btnOk"); // closes the letter
        host.waitFor(LetterMainActivity.class, 3000);

        // compose: the friend panel fills the receiver; a name nobody has is refused
        me().friends.add("bob");
        host.tap("btnCompose");
        host.waitFor(LetterComposeActivity.class, 3000);
        host.tap("btnFriend");
        host.run(1000);
        host.item("listFriend", 0);
        assertEquals("bob", ((TextView) host.find("fieldTo")).getText().toString());
        host.type("fieldTo", "nobody");
        host.type("fieldContent", "hi");
        host.tap("btnSend");
        host.run(1000);
        // The refusal names the receiver exactly as it was typed.
        assertTrue(host.texts().toString(), host.texts().contains("No player named nobody"));
        host.tap("btnOk");
        host.back();
        host.waitFor(LetterMainActivity.class, 3000);
        // delete all of a tab
        host.tap("btnAttached");
        host.tap("btnDeleteAll");
        host.tap("btnOk");
        host.run(1000);
        // Delete all on the attached tab removes the last letter, leaving no mail on the server
        // and no rows in the list.
        assertEquals(0, me().mails.size());
        assertEquals(0, ((ListView) host.find("listAttached")).getAdapter().getCount());
    }
    @Test
    public void gameChatDialogFromTheEngine() throws Exception {
        Host host = toMain();
        // The way into a battle: battle button, forest scene, the guide spot and its confirm,
        // ending in the Dragon activity.
        host.tap("btnBattle");
        host.tap("btnSceneForest");
        host.run(1000);
        host.tap("imgGuideSpot");
        host.tap("btnOk");
        host.waitFor(Dragon.class, 5000);
        // host.exec delivers the numbered engine events that the game screen reacts to.
        host.exec("engine 3005"); // loading done
        host.exec("engine 3006"); // the engine's chat button
        assertEquals(View.INVISIBLE, host.find("btnGroup").getVisibility()); // no group in PvE
        host.type("fieldChatInput", "game damn");
        host.tap("btnSend");
        waitRows(host, "listChatWorld", 1);
        // world.get(0): no other player has posted in this test, so our line is the first world
        // line.
        assertEquals("game *", ServerStandIn.state().world.get(0).data);
        assertEquals("game *", rowText(host, "listChatWorld", 0, R.id.labelContent));
        waitText(host, "Guest1:game *"); // the game's strip
        host.tap("btnBack");
        // Back hides the chat dialog, so its Send label stays gone until 3006 opens it again.
        assertFalse(host.texts().contains("Send"));
        host.exec("engine 3006");
        assertTrue(host.texts().contains("Send"));
    }

    @Test
    public void lobbyWorldChatPanelAndRoomGroupChat() throws Exception {
        // Same setup as toMain, but it stops at the channel list so the level can be raised before
        // the main screen loads the player.
        Host host = new Host(new File("target/screens"), false);
        ServerStandIn.state().news.clear();
        MainActivity.newsQueue.clear();
        LoginFlow.toChannels(host);
        me().level = 10; // the lobby opens at 5
        host.tap("listChannel");
        host.run(1000);
        while (host.current() instanceof GameStoryActivity)
            host.tap("storyBg");
        host.waitFor(MainActivity.class, 20000);
        // Up to 20 tries: each one closes a notice dialog if one is shown, then taps the lobby
        // button.
        for (int k = 0; k < 20 && !(host.current() instanceof NetBattleMainActivity); k++) {
            if (host.dialog() != null)
                host.back(); // the notice page over the main screen
            host.tap("btnNetBattle"); // the main screen takes taps once its first replies are in
        }
        host.waitFor(NetBattleMainActivity.class, 3000);
        host.type("fieldChatInput", "anyone stupid here");
        host.tap("btnSend");
        host.run(1000);
        assertEquals("anyone * here", ServerStandIn.state().world.get(0).data);
        // The input field is emptied once the line is sent.
        assertEquals("", ((TextView) host.find("fieldChatInput")).getText().toString());
        waitText(host, "anyone * here"); // the panel's list reloads on the chat sync
        // not VIP: the next line only 15 s after the last one
        Thread.sleep(1500);
        host.type("fieldChatInput", "again");
        host.tap("btnSend");
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Chat_Msg_2)));
        host.tap("btnOk");
        // Still one world line: the refused line never reached the server.
        assertEquals(1, ServerStandIn.state().world.size());
        host.tap("btnClose");
        assertEquals(View.INVISIBLE, host.find("globalChatPanel").getVisibility());

        // the chat screen of a waiting room has the room's group channel
        host.tap("btnCreat");
        host.tap("btnConfirmCreateRoom");
        host.waitFor(NetBattleWaitingRoomActivity.class, 3000);
        // A second client logs in with DeviceID "mate", and its AUTH_KEY drives it through 1304
        // and 1402, passing our room's id and an empty password.
        String mate = ServerStandIn.act("", 102, "DeviceID", "mate").getString("AUTH_KEY");
        ServerStandIn.act(mate, 1304, "LOBBY_TYPE", 1);
        ServerStandIn.act(mate, 1402, "ROOM_ID", me().room.id, "PASSWORD", "");
        host.tap("btnChat");
        host.waitFor(ChatMainActivity.class, 3000);
        host.tap("btnGroup");
        host.type("fieldChatInput", "team up");
        host.tap("btnSend");
        waitRows(host, "listChatGroup", 1);
        // The mate reads group lines by passing the room's chatSign as GroupName, and they come
        // under Chat4.
        org.json.JSONArray lines = ServerStandIn.act(mate, 802, "GroupName", me().room.chatSign)
                .getJSONObject("ChatInfo").getJSONArray("Chat4");
        assertEquals("team up", lines.getJSONObject(0).getString("Data"));
    }
    /** The sync adds only lines above the last one, names a private line by the other player, keeps 128 a channel. */
    @Test
    public void chatSyncRules() throws Exception {
        // Handlers are registered and GameState is reset, so the reply goes into empty chat slots
        // with no screen and no server.
        com.melrolio.dragon.net.handler.HandlerRegistry.registerAll();
        GameState.resetInstance();
        org.json.JSONArray world = new org.json.JSONArray();
        // 130 world lines from bob, numbered 1 to 130, with texts l1 to l130.
        for (int no = 1; no <= 130; no++)
            world.put(new org.json.JSONObject().put("NO", no).put("Time", 1).put("From", "bob").put("Data", "l" + no)
                    .put("Myself", 0).put("ST1", 2).put("PR1", 1));
        org.json.JSONObject mine = new org.json.JSONObject().put("NO", 1).put("Time", 1).put("To", "bob").put("Data", "p")
                .put("Myself", 1).put("ST1", 3).put("ST2", 7);
        org.json.JSONObject reply = new org.json.JSONObject().put("ChatInfo", new org.json.JSONObject().put("Chat1", world)
                .put("Chat2", new org.json.JSONArray()).put("Chat3", new org.json.JSONArray().put(mine)).put("Chat4", new org.json.JSONArray()));
        com.melrolio.dragon.net.handler.HandlerRegistry.getHandler(802).apply(null, reply, null);
        com.melrolio.dragon.net.handler.HandlerRegistry.getHandler(802).apply(null, reply, null); // the same lines again
        java.util.List<ChatMessage> w = GameState.getInstance().getSlots().get(ChatScope.WORLD.ordinal());
        // All 130 lines are new, but the channel keeps 128 and drops the two oldest, so the first
        // kept line is l3; the repeated reply added none.
        assertEquals(128, w.size());
        assertEquals("l3", w.get(0).getExtra());
        // Counter 0 ends at 130, the highest NO in the reply.
        assertEquals(130, GameState.getInstance().getCounters()[0]);
        java.util.List<ChatMessage> p = GameState.getInstance().getSlots().get(ChatScope.PRIVATE.ordinal());
        assertEquals(1, p.size());
        // Our own private line (Myself 1) is named by its To field, so the row shows bob.
        assertEquals("bob", p.get(0).getSenderName());
        assertEquals(3, p.get(0).getSenderLevel()); // my own line: ST1
        // 130 events though only 128 lines were kept: each new world line adds one event, while
        // the private line and the repeated reply add none.
        assertEquals(130, GameState.getInstance().getPendingEvents().size()); // world lines only
    }
}
