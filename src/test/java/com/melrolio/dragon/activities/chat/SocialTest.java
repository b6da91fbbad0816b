package com.melrolio.dragon.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.friends.FriendsMainActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.LoginSelectServerActivity;
import com.melrolio.dragon.activities.letter.LetterComposeActivity;
import com.melrolio.dragon.activities.letter.LetterMainActivity;
import com.melrolio.dragon.activities.letter.LetterReadActivity;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;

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

    static Host toMain() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 40000);
        host.tap("Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 40000);
        host.run(3000);
        host.tap("listChannel");
        for (int k = 0; k < 30 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof GameStoryActivity) host.tap("storyBg");
            else host.run(1000);
        }
        host.waitFor(MainActivity.class, 20000);
        for (int k = 0; k < 6; k++) { // the notice page
            host.run(1000);
            if (host.current() instanceof NewsDetailActivity) host.back();
        }
        return host;
    }

    /** Another player; with online=true it has just sent a request. */
    static State.Account player(String name, boolean online) throws Exception {
        State st = ServerStandIn.state();
        State.Account a;
        synchronized (st) {
            a = st.createAccount(name, "", null);
        }
        if (online) ServerStandIn.act(a.authKey, 1751);
        return a;
    }

    static State.Player me() {
        return ServerStandIn.state().player("Guest1");
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps row i of a list whose rows take the tap themselves. */
    static void row(Host host, String list, int i) throws Exception {
        ListView lv = (ListView) host.find(list);
        lv.getAdapter().getView(i, null, lv).performClick();
        host.run(500);
    }

    static String rowText(Host host, String list, int i, int id) {
        ListView lv = (ListView) host.find(list);
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** Runs until the list has n rows (the chat sync runs on its own thread, once in ~10 s). */
    static void waitRows(Host host, String list, int n) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; host.run(200))
            if (((ListView) host.find(list)).getAdapter().getCount() >= n) return;
        throw new AssertionError(list + " has fewer than " + n + " rows: " + host.texts());
    }

    @Test
    public void chatWorldAddFriendPrivateAndLatestStrip() throws Exception {
        Host host = toMain();
        State.Account bob = player("bob", true);
        ServerStandIn.act(bob.authKey, 805, "Message", "hi from bob", "ChatRoom", 1, "To", "");
        host.tap("btnChat");
        host.waitFor(ChatMainActivity.class, 3000);

        // too long: refused on the screen, nothing sent
        host.type("fieldChatInput", new String(new char[257]).replace('\0', 'a'));
        host.tap("btnSend");
        assertTrue(host.texts().toString(), host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.Chat_Msg_1, 1)));
        host.tap("btnOk");
        assertEquals(1, ServerStandIn.state().world.size());

        // world line, bad word censored before it is sent
        host.type("fieldChatInput", "  hello damn  ");
        host.tap("btnSend");
        waitRows(host, "listChatWorld", 2);
        assertEquals("hello *", ServerStandIn.state().world.get(1).data);
        assertEquals("bob", rowText(host, "listChatWorld", 0, R.id.labelName));
        assertEquals("hello *", rowText(host, "listChatWorld", 1, R.id.labelContent));

        // tap bob's line: add him as a friend
        row(host, "listChatWorld", 0);
        assertTrue(host.texts().toString(), host.texts().contains("Handle text bob"));
        host.tap("btnAdd");
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_succeed_1)));
        host.tap("btnOk");
        assertTrue(me().friends.contains("bob") && bob.player.friends.contains("Guest1"));

        // private line to the friend picked from the panel; bob sees it
        host.tap("btnPrivate");
        host.tap("btnSelect");
        host.run(1000);
        row(host, "listFriend", 0);
        assertEquals("bob", ((TextView) host.find("btnSelect")).getText().toString());
        host.type("fieldChatInput", "psst");
        host.run(15000);
        host.tap("btnSend");
        waitRows(host, "listChatPrivate", 1);
        JSONs.assertLine(ServerStandIn.act(bob.authKey, 802, "GroupName", ""), "Chat3", "psst", "Guest1");

        // the main screen's strip shows the latest world line
        host.back();
        host.waitFor(MainActivity.class, 3000);
        host.run(3000);
        assertTrue(host.texts().toString(), host.texts().contains("Guest1:hello *"));
    }

    /** Small reader for a chat sync reply. */
    static class JSONs {
        static void assertLine(org.json.JSONObject sync, String channel, String data, String other) throws Exception {
            org.json.JSONArray a = sync.getJSONObject("ChatInfo").getJSONArray(channel);
            org.json.JSONObject last = a.getJSONObject(a.length() - 1);
            assertEquals(data, last.getString("Data"));
            assertEquals(other, last.getString("To"));
            assertEquals(0, last.getInt("Myself"));
        }
    }

    @Test
    public void friendsListOnlineFirstDeleteAndWrite() throws Exception {
        Host host = toMain();
        State.Account carol = player("carol", false);
        State.Account bob = player("bob", true);
        me().friends.add("carol"); carol.player.friends.add("Guest1");
        me().friends.add("bob"); bob.player.friends.add("Guest1");
        host.tap("btnFriend");
        host.waitFor(FriendsMainActivity.class, 3000);
        host.run(2000);
        assertEquals("bob", rowText(host, "listFriends", 0, R.id.labelName)); // online first
        assertEquals("carol", rowText(host, "listFriends", 1, R.id.labelName));

        // delete carol, with a confirm
        row(host, "listFriends", 1);
        host.tap("imgDelete");
        host.tap("btnOk");
        host.run(1000);
        assertFalse(me().friends.contains("carol") || carol.player.friends.contains("Guest1"));
        assertEquals(1, ((ListView) host.find("listFriends")).getAdapter().getCount());

        // write to bob: the letter screen opens the composer addressed to him
        row(host, "listFriends", 0);
        host.tap("btnWrite");
        LetterComposeActivity compose = host.waitFor(LetterComposeActivity.class, 5000);
        assertEquals("bob", ((TextView) compose.findViewById(R.id.fieldTo)).getText().toString());
    }

    @Test
    public void friendsStrangersAndAddByName() throws Exception {
        Host host = toMain();
        player("dave", true);
        player("erin", false);
        host.tap("btnFriend");
        host.waitFor(FriendsMainActivity.class, 3000);
        host.tap("btnRandom");
        host.tap("btnRefresh");
        host.run(1000);
        assertEquals("dave", rowText(host, "listRandom", 0, R.id.labelName));

        // add a stranger from the random tab
        row(host, "listRandom", 0);
        host.tap("btnAction");
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_succeed_1)));
        host.tap("btnOk");
        assertTrue(me().friends.contains("dave"));

        // add by name: an empty name is refused, a typed one is sent
        host.tap("btnFriends");
        host.tap("btnInvite");
        host.tap("btnAddFriend");
        assertTrue(host.texts().toString(), host.texts().contains(str(R.string.Firend_error_3)));
        host.tap("btnOk");
        host.type("friendName", "erin");
        host.run(1000);
        host.tap("btnAddFriend");
        host.run(1000);
        assertTrue(me().friends.contains("erin"));
    }

    @Test
    public void lettersReadReplyTakeDelete() throws Exception {
        Host host = toMain();
        State.Account bob = player("bob", true);
        ServerStandIn.act(bob.authKey, 1953, "TITLE", "Hello", "CONTENT", "A letter from bob", "RECEIVER", "Guest1");
        host.tap("btnMailHost");
        host.waitFor(LetterMainActivity.class, 3000);
        host.run(1000);
        assertEquals("1", ((TextView) host.find("labelPrivateUnread")).getText().toString());
        assertEquals("1", ((TextView) host.find("labelAttachedUnread")).getText().toString());

        // read bob's letter and reply to it
        host.tap("btnPri");
        row(host, "listPri", 0);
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
        assertEquals("Thanks", bob.player.mails.get(0).content);
        host.tap("btnOk"); // closes the composer

        // delete it, with a confirm
        host.waitFor(LetterReadActivity.class, 3000);
        host.tap("btnDelete");
        host.tap("btnOk");
        host.waitFor(LetterMainActivity.class, 3000);
        host.run(1000);
        assertEquals(1, me().mails.size());

        // take the welcome letter's attachment
        State.Mail welcome = me().mails.get(0);
        int before = ServerStandIn.state().countItem(me(), welcome.attachId);
        host.tap("btnAttached");
        row(host, "listAttached", 0);
        host.waitFor(LetterReadActivity.class, 3000);
        host.run(1000);
        host.tap("btnReply");
        host.run(1000);
        assertEquals(2, welcome.state); // taken
        assertEquals(before + welcome.attachCount, ServerStandIn.state().countItem(me(), welcome.attachId));
        host.tap("btnOk");
        host.back();
        host.waitFor(LetterMainActivity.class, 3000);

        // a letter to a name nobody has is refused; then delete all of the tab
        host.tap("btnCompose");
        host.waitFor(LetterComposeActivity.class, 3000);
        host.type("fieldTo", "nobody");
        host.type("fieldContent", "hi");
        host.tap("btnSend");
        host.run(1000);
        assertTrue(host.texts().toString(), host.texts().contains("No player named nobody"));
        host.tap("btnOk");
        host.back();
        host.waitFor(LetterMainActivity.class, 3000);
        host.tap("btnAttached");
        host.tap("btnDeleteAll");
        host.tap("btnOk");
        host.run(1000);
        assertEquals(0, me().mails.size());
        assertEquals(0, ((ListView) host.find("listAttached")).getAdapter().getCount());
    }
}
