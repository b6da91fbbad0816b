/*
 * Tests each job on the main screen against ServerStandIn. toMain logs in through LoginFlow, lets
 * a test change the new player's server record before the channel is entered, then backs out of
 * the story, the pinned news and any dialog until the bare main screen stays up. The field me is
 * that server record, which tests change or read back, while player() reads the app's GameState
 * copy of the same player. Waits are bounded by wall-clock time, because the app's network threads
 * and pushes run in real time rather than on the Host's clock. Some tests add a second account,
 * Ann, or queue pushes in the server's State and wait for their text to appear.
 */
package com.melrolio.dragon.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.activities.help.HelpActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginFlow;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.news.NewsMainActivity;
import com.melrolio.dragon.activities.rank.RankMainActivity;
import com.melrolio.dragon.activities.reward.RewardCenterActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.activities.userinfo.UserInfoMainActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.Player;
import com.melrolio.util.StringFormatter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;
import standin.server.State;

/** The main screen's jobs against the server stand-in: rewards, tasks, rank, news, settings, profile, help, boss bar, pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Built in toMain rather than before each test, so every test must call toMain first.
     */
    private Host host;
    /**
     * The server's record of the logged-in player, looked up by the name GameState got during
     * login; tests change it directly and read results back from it.
     */
    private State.Player me;

    /** Splash to the channels (LoginFlow), then the main screen; the server side of the new player can be set up first. The waits are in real time: the app's net threads are. */
    private void toMain(java.util.function.Consumer<State.Player> setUp) throws Exception {
        host = new Host(new File("target/screens"), false);
        LoginFlow.toChannels(host);
        // Looked up while the channel rows are showing, so setUp changes this record before the
        // tap below loads the player from it.
        me = ServerStandIn.state().player(GameState.getInstance().getPlayerInfo().getName());
        if (setUp != null)
            setUp.accept(me);
        host.tap("listChannel");
        // Fails with the current screen and texts if neither screen opens within 20 s of real
        // time.
        until(() -> host.current() instanceof GameStoryActivity || host.current() instanceof MainActivity, 20000);
        while (host.current() instanceof GameStoryActivity)
            host.tap("storyBg");
        // the news poller's first answer opens the pinned news; the notice board page opens once
        until(() -> host.current() instanceof NewsDetailActivity, 10000);
        // Presses back until the main screen shows with no dialog on two checks a second apart,
        // because a late reply can open a dialog or the news screen during that second; after 15 s
        // of real time the loop ends without failing.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
            if (host.current() instanceof MainActivity && !dialogShown()) {
                host.run(1000);
                if (host.current() instanceof MainActivity && !dialogShown())
                    break;
            }
            host.back();
        }
    }

    private void until(java.util.function.BooleanSupplier done, long realMillis) throws Exception {
        // Checks done before every host.run(50) and throws AssertionError, naming the current
        // screen and its texts, once realMillis of wall-clock time has passed.
        for (long end = System.currentTimeMillis() + realMillis; !done.getAsBoolean(); host.run(50))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out at " + host.current() + " " + host.texts());
    }

    private boolean dialogShown() {
        // Any dialog the Host reports counts as shown.
        return host.dialog() != null;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Player player() {
        return GameState.getInstance().getPlayerInfo();
    }

    /**
     * Substring match against each visible text, so a value also counts when it sits inside a
     * longer label.
     */
    private boolean shows(String s) {
        for (String t : host.texts())
            if (t.contains(s))
                return true;
        return false;
    }

    /** Runs the app until the text shows, for at most the given real time (the app's net threads poll in real time). */
    private boolean showsWithin(String s, long realMillis) throws Exception {
        // Checks before each host.run(100) and gives false once the real-time window ends without
        // the text.
        for (long end = System.currentTimeMillis() + realMillis; System.currentTimeMillis() < end; host.run(100))
            if (shows(s))
                return true;
        return false;
    }

    @Test
    public void rewardCenterDailyGiftAndOnlineRewardWhenDue() throws Exception {
        toMain(null);
        host.tap("btnGift");
        host.waitFor(RewardCenterActivity.class, 5000);
        // Read before the tap, so the two gold checks below count only what this test earns.
        int gold = player().getGold();
        host.tap("btnGetDailyGift");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.RewardCenter_Daily_Get_success)));
        assertEquals(gold + 100, player().getGold()); // 100 a consecutive day
        assertEquals(2, me.dailyState);
        host.tap("btnOk");
        // the first online reward step waits a minute, counting down on its button, then gives 100 coins
        TextView online = (TextView) host.find("btnGetOnlineReward");
        // The label has the form 0:00:ss while it counts down, and the button stays disabled until
        // the minute is over.
        assertTrue(online.getText().toString(), online.getText().toString().matches("0:00:\\d\\d") && !online.isEnabled());
        // Sixty seconds of host time end the countdown, so the button then shows the ready text.
        host.run(60000);
        assertEquals(text(R.string.OnlineReward_Msg_3), online.getText().toString());
        host.tap("btnGetOnlineReward");
        host.run(1000);
        // The daily gift's 100 plus the online reward's 100 make 200 over the starting gold.
        assertEquals(gold + 200, player().getGold());
    }

    @Test
    public void rewardCenterFourthDayGiftShownAndTaken() throws Exception {
        int item = ServerStandIn.state().itemIds.get(1); // the fourth day's gift: two of the second item
        toMain(p -> {
            try {
                ServerStandIn.act(p.account.authKey, 2001); // today counted, then the third day in a row was yesterday
            } catch (org.json.JSONException e) {
                throw new RuntimeException(e);
            }
            p.dailyDay--;
            p.loginDays = 3;
        });
        host.tap("btnGift");
        host.waitFor(RewardCenterActivity.class, 5000);
        // A gift is listed as the item's defined name, then " x" and its count.
        assertTrue(host.texts().toString(), shows(ItemStack.create(item, 2).getDefinition().getName() + " x2"));
        host.tap("btnGetDailyGift");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.RewardCenter_Daily_Get_success)));
        // Counted in the server's inventory, so the gift was recorded there and not only shown.
        assertEquals(2, ServerStandIn.state().countItem(me, item));
    }

    @Test
    public void taskRatingDoneThenRewardCollected() throws Exception {
        toMain(null);
        host.tap("btnTask");
        host.waitFor(TaskMainActivity.class, 5000);
        host.run(1000);
        // The task rows show the task id, so the rating task is found by the text 41701.
        View rating = row((ViewGroup) host.find("listOtherTask"), "41701");
        rating.performClick();
        host.run(500);
        // not done yet: the reward is refused
        host.tap("btnGetRewards");
        host.run(500);
        assertTrue(host.texts().toString(), shows("not finished"));
        host.tap("btnOk");
        // Read after the refused attempt and before doing the task, so the check below counts the
        // reward alone.
        int crystals = player().getCrystals();
        host.tap("btnDoTask"); // 1903 and the market page
        host.run(1000);
        // Searched for again after btnDoTask instead of reusing the earlier row view.
        row((ViewGroup) host.find("listOtherTask"), "41701").performClick();
        host.run(500);
        assertTrue(shows(text(R.string.Task_Complete)));
        host.tap("btnGetRewards");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.Task_Msg_1)));
        // The rating task pays 10 crystals.
        assertEquals(crystals + 10, player().getCrystals());
    }

    @Test
    public void questionnaireTaskOpensItsPage() throws Exception {
        toMain(null);
        host.tap("btnTask");
        host.waitFor(TaskMainActivity.class, 5000);
        host.run(1000);
        row((ViewGroup) host.find("listOtherTask"), "41901").performClick();
        host.run(500);
        host.tap("btnDoTask");
        host.waitFor(com.melrolio.dragon.activities.task.QuestionnaireActivity.class, 5000);
        // Robolectric's WebView shadow keeps the last URL loaded; it must end with value2=1 and
        // the current auth key.
        String url = Shadows.shadowOf((WebView) host.find("content")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("value2=1&aut=" + com.melrolio.net.NetManager.getAuthKey()));
    }

    /**
     * Returns the first child whose subtree shows s, and fails the test when no row does.
     */
    private static View row(ViewGroup list, String s) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (has(list.getChildAt(i), s))
                return list.getChildAt(i);
        throw new AssertionError("no row " + s);
    }

    /**
     * Depth-first substring search over v and every TextView inside it.
     */
    private static boolean has(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (has(((ViewGroup) v).getChildAt(i), s))
                    return true;
        return false;
    }

    @Test
    public void rankPvpListWithMyPlace() throws Exception {
        toMain(null);
        // Ann is a second account with an empty password and her own device id, made after login,
        // so the rank request sent later sees both players.
        State.Player ann = ServerStandIn.state().createAccount("Ann", "", "dev-ann").player;
        ann.pvpScore = 70;
        me.pvpScore = 30;
        host.tap("btnRank");
        host.waitFor(RankMainActivity.class, 5000);
        host.tap("btnPVP");
        host.run(1000);
        List<String> t = host.texts();
        // the list: 1 Ann 70, 2 me 30; then my own row: 2 me 30
        int first = t.indexOf("Ann");
        // The texts run rank, name, score per row: with Ann at index first, first+1 is "70",
        // first+2 is "2" and first+3 is this player's name; the own row at the end puts "2" just
        // before the last occurrence of the name.
        assertEquals(t.toString(), "70", t.get(first + 1));
        assertEquals(me.name, t.get(first + 3));
        assertEquals("2", t.get(t.lastIndexOf(me.name) - 1));
    }

    @Test
    public void newsEntryDetailAndItsButton() throws Exception {
        AtomicInteger pings = new AtomicInteger();
        // A local HTTP server on a free port that counts every request and answers 204 with no
        // body, to catch the news button's ping.
        HttpServer ping = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ping.createContext("/", ex -> { pings.incrementAndGet(); ex.sendResponseHeaders(204, -1); ex.close(); });
        ping.start();
        try {
            String pingUrl = "http://127.0.0.1:" + ping.getAddress().getPort() + "/ping";
            toMain(p -> {
                try {
                    ServerStandIn.state().addNews(9, "Later", "A kind of news this app does not know.", false);
                    ServerStandIn.state().addNews(1, "Event", "Double coins today.", false).put("IMAGE_URL", "event.png")
                            .put("ACTION_URL", "Join now").put("PING_URL", pingUrl).put("LINK_URL", "http://127.0.0.1/event")
                            .put("URL", "https://127.0.0.1/event/page");
                } catch (org.json.JSONException e) {
                    throw new RuntimeException(e);
                }
            });
            host.tap("btnNotice");
            host.waitFor(NewsMainActivity.class, 5000);
            assertTrue(shows("Double coins today.")); // the unknown kind is left out, the rest kept
            assertFalse(shows("A kind of news this app does not know."));
            assertTrue(shows(text(R.string.board_end_in)));
            // The more-info button is looked up inside the found row, so it opens that row's
            // entry.
            row((ViewGroup) host.find("newsList"), "Double coins today.").findViewById(R.id.btnNewsMoreInfo).performClick();
            host.waitFor(NewsDetailActivity.class, 2000);
            assertTrue(shows("Event"));
            assertTrue(shows("Join now"));
            assertEquals("https://127.0.0.1/event/page", // a secure address is loaded as a page, not shown as text
                    Shadows.shadowOf((WebView) host.find("newsContent")).getLastLoadedUrl());
            host.tap("newsButton");
            // The ping comes from an app thread, so the test sleeps in real time for up to 5 s and
            // then needs exactly one request.
            for (long end = System.currentTimeMillis() + 5000; pings.get() == 0 && System.currentTimeMillis() < end;)
                Thread.sleep(50);
            assertEquals(1, pings.get());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            ping.stop(0);
        }
    }

    @Test
    public void settingsShowChatOffKeepsChatLinesAway() throws Exception {
        toMain(null);
        host.tap("btnConfig");
        host.waitFor(SettingsActivity.class, 5000);
        host.tap("checkShowChat");
        // Settings write through at once, so the tap alone turns the stored flag off.
        assertFalse(SettingsStore.isShowChat());
        host.back();
        State.Account ann = ServerStandIn.state().createAccount("Ann", "", "dev-ann");
        // Ann sends a chat line to chat room 1 through the server, as another client would.
        ServerStandIn.act(ann.authKey, 805, "Message", "hello there", "ChatRoom", 1);
        // With show-chat off the line must stay away for a full 12 s of real time, which spans
        // more than one poll.
        assertFalse(showsWithin("hello there", 12000));
        host.tap("btnConfig");
        host.waitFor(SettingsActivity.class, 5000);
        host.tap("checkShowChat");
        host.back();
        // Turned back on, the same line must show within 25 s.
        assertTrue(showsWithin("hello there", 25000));
    }

    @Test
    public void profileShowsPlayerAndChangesPassword() throws Exception {
        toMain(null);
        host.tap("btnPlayerInfo");
        host.waitFor(UserInfoMainActivity.class, 5000);
        host.run(500);
        assertTrue(shows(me.name));
        assertTrue(shows(String.valueOf(me.gold)));
        // The old password field is left empty while a new password and email are set.
        host.type("fieldOldPassword", "");
        host.type("fieldNewPassword", "secret1");
        host.type("fieldEmail", "bob@example.com");
        host.tap("btnChangePassword");
        host.run(500);
        assertTrue(shows(text(R.string.UserInfo_Password_Changed)));
        // The server must hold a hash of the new password afterwards.
        assertFalse(me.account.passwordMd5.isEmpty());
        assertEquals("bob@example.com", me.email);
    }

    @Test
    public void profileShowsTheVipTimeLeft() throws Exception {
        toMain(p -> {
            p.vip = true;
            // 30 × 24 × 3600 × 1000 is 2,592,000,000 ms, above the int maximum, so the L suffix
            // keeps the product in long arithmetic.
            p.vipEnd = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
        });
        host.tap("btnPlayerInfo");
        host.waitFor(UserInfoMainActivity.class, 5000);
        // 30 days are 720 hours, so just after the start the label reads 719:59:59 or so; the
        // pattern takes any hour count from 600 to 799.
        assertTrue(((TextView) host.find("labelVip")).getText().toString().matches("VIP [67]\\d\\d:\\d\\d:\\d\\d")); // 30 days
    }

    @Test
    public void noticeBoardAndHelpPage() throws Exception {
        toMain(null);
        // the notice board page the 1223 reply opened once over the main screen
        boolean notice = false;
        // Searches every dialog shown during the test for a WebPageDialog whose title is the
        // notice title, since that page was opened during toMain and closed again.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            notice |= d instanceof com.melrolio.dragon.WebPageDialog && d.findViewById(R.id.title) != null
                    && ((TextView) d.findViewById(R.id.title)).getText().toString().equals(text(R.string.Notice_Title));
        assertTrue(notice);
        host.tap("btnMenuHelp");
        host.waitFor(HelpActivity.class, 5000);
        assertTrue(shows("Forum"));
    }

    @Test
    public void bossCooldownClearedForCrystals() throws Exception {
        // A boss cooldown of two hours from now, set before login so the main screen shows its
        // bar.
        toMain(p -> p.bossCdEnd = System.currentTimeMillis() + 2 * 3600 * 1000L);
        View bar = host.find("bossCoolDownBar");
        assertEquals(View.VISIBLE, bar.getVisibility());
        host.tap("bossCoolDownBar");
        host.tap("btnConfirmSpeedUp");
        host.run(1000);
        // Two hours are twelve started ten-minute blocks, at 2 crystals each 24, taken from 100
        // crystals.
        assertEquals(100 - 24, me.crystals); // 2 crystals a started 10 minutes
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void pushesReachTheMainScreen() throws Exception {
        toMain(null);
        long now = System.currentTimeMillis() / 1000L;
        State st = ServerStandIn.state();
        // All four pushes are queued under one hold of the State's monitor.
        synchronized (st) {
            st.push(me, 90, new JSONObject().put("ADD_COIN", 50).put("NOW_COIN", 150));
            st.push(me, 97, null);
            st.push(me, 101, new JSONObject().put("MSG", "Castle opens at noon"));
            st.push(me, 102, new JSONObject().put("NOW_TIME", now).put("STOP_TIME", now + 600).put("MINUTES", 5));
        }
        // The task grow image is hidden before the pushes are handled and must show afterwards.
        assertEquals(View.INVISIBLE, host.find("imgTaskGrow").getVisibility());
        // The 10 matches STOP_TIME minus NOW_TIME, 600 s, and the 5 the MINUTES field of the last
        // push.
        String restart = StringFormatter.format(text(R.string.Sever_Restart_Msg1), 10, 5);
        assertTrue(showsWithin(restart, 15000));
        // the marquee ran (the host's clock ends its animation at once; the label keeps the text)
        TextView marquee = (TextView) host.find("labelAnnounce");
        until(() -> marquee.getText().toString().contains("Castle opens at noon"), 3000);
        // The NOW_COIN field sets the crystals outright, 150 on both the model and the golden-coin
        // label.
        assertEquals(150, player().getCrystals());
        assertEquals("150", ((TextView) host.find("labelGoldenCoin")).getText().toString());
        assertEquals(View.VISIBLE, host.find("imgTaskGrow").getVisibility());
    }

    @Test
    public void achievementAndRefreshPushes() throws Exception {
        toMain(null);
        State st = ServerStandIn.state();
        synchronized (st) {
            // Two pushes with no data; afterwards the achievement text must show and GameState
            // must ask for a refresh.
            st.push(me, 99, null);
            st.push(me, 96, null);
        }
        assertTrue(showsWithin(text(R.string.PlayerInfo_Achievement), 15000));
        assertTrue(GameState.getInstance().isRefreshNeeded());
    }

    @Test
    public void rewardCenterArenaReward() throws Exception {
        int item = ServerStandIn.state().itemIds.get(1);
        // Three of the second item are waiting as an arena reward before login.
        toMain(p -> p.arenaRewards.put(item, 3));
        host.tap("btnGift");
        host.waitFor(RewardCenterActivity.class, 5000);
        host.tap("btnGetArenaReward");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.RewardCenter_Arena_Get_success)));
        assertEquals(3, ServerStandIn.state().countItem(me, item));
        // Taking the reward empties the server's list, so it cannot be taken twice.
        assertTrue(me.arenaRewards.isEmpty());
    }

    @Test
    public void trainingStoppedFromItsBar() throws Exception {
        long end = System.currentTimeMillis() + 2 * 3600 * 1000L;
        toMain(p -> {
            // The first pet is put into training slot 0 with 40 exp due, ending two hours from
            // now, in state 2.
            State.Pet pet = p.pets.values().iterator().next();
            pet.trainSlot = 0;
            pet.trainExp = 40;
            pet.trainEnd = end;
            pet.state = 2;
        });
        assertEquals(View.VISIBLE, host.find("trainingInfoBar0").getVisibility());
        int crystals = me.crystals;
        host.tap("trainingInfoBar0");
        host.tap("btnConfirmStopTrain");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(" 40")); // the exp the training gave
        // Two hours left are twelve started ten-minute blocks, at 1 crystal each 12.
        assertEquals(crystals - 12, me.crystals); // 1 crystal a started 10 minutes left
        assertEquals(View.INVISIBLE, host.find("trainingInfoBar0").getVisibility());
    }

    @Test
    public void levelUpPushShowsDialogAndReloadsPlayer() throws Exception {
        toMain(null);
        State st = ServerStandIn.state();
        synchronized (st) {
            // The level is raised under the lock together with the push, so the player reload
            // after it already reads level 3.
            me.level = 3;
            st.push(me, 95, new JSONObject().put("LEVEL", 3));
        }
        assertTrue(showsWithin("Lv.3", 15000)); // 1201 after the push
        // The level-up text up to its first format sign, trimmed, then the new level.
        assertTrue(host.texts().toString(), shows(text(R.string.PlayerInfo_LevelUp_3).split("%")[0].trim() + " 3"));
    }

    @Test
    public void invitationPushOpensTheWaitingRoom() throws Exception {
        toMain(p -> p.level = 10);
        // A second device logs in by action 102 with an empty auth key, and the reply's AUTH_KEY
        // is used for Ann's requests.
        String ann = ServerStandIn.act("", 102, "DeviceID", "dev-ann").getString("AUTH_KEY");
        // Ann opens a room first; an ACTION_COM of 0 means the server accepted it.
        JSONObject room = ServerStandIn.act(ann, 1401, "ROOM_NAME", "Ann's room", "ROOM_TYPE", 0, "PASSWORD", "",
                "DIFFICULTY", 0, "N_VS_N", 0);
        assertEquals(room.toString(), 0, room.getInt("ACTION_COM"));
        String annName = ServerStandIn.state().accountsByKey.get(ann).player.name;
        // Ann's request names this player, which must reach the app as an invitation push.
        assertEquals(0, ServerStandIn.act(ann, 1511, "FRIEND_NAME", me.name).getInt("ACTION_COM"));
        String word = StringFormatter.format(text(R.string.Invite_Word), annName);
        assertTrue(showsWithin(word, 15000));
        host.tap("btnOk");
        until(() -> host.current() instanceof com.melrolio.dragon.activities.netbattle.NetBattleWaitingRoomActivity, 10000);
        // The only room must have this player in slot 1 after the invitation is accepted.
        assertEquals(me, ServerStandIn.state().rooms.values().iterator().next().slots[1]);
    }

    @Test
    public void offlineStarsBoundToTheAccount() throws Exception {
        toMain(p -> {
            p.changedInfo = true; // the player plays by auto fight
            ((com.melrolio.dragon.model.TimerConfig) GameState.getSubjectList().get(0)).setRepeat(3);
            ((com.melrolio.dragon.model.TimerConfig) GameState.getSubjectList().get(1)).setRepeat(2);
        });
        // the binding offer stands over the main screen; the boot closed it once: it is offered once a process
        MainActivity.localBindingDialogShown = false;
        // Resets the static guards so the binding offer can be made again in this process.
        MainActivity.bindSubmitFailed = false;
        int gold = me.gold;
        host.tap("btnConfig");
        // Opening settings and going back brings the main screen to the front again, which makes
        // it show the binding offer.
        host.back();
        assertTrue(showsWithin(text(R.string.LoaclBound_Text), 5000));
        host.tap("btnOk");
        assertTrue(showsWithin(text(R.string.BoundSucceed_Text), 5000));
        // Ten gold each for the 3 + 2 = 5 repeats set above.
        assertEquals(gold + 10 * 5, me.gold);
    }

    @Test
    public void registerTaskFromItsButton() throws Exception {
        toMain(null);
        host.tap("btnTask");
        host.waitFor(TaskMainActivity.class, 5000);
        host.run(1000);
        row((ViewGroup) host.find("listOtherTask"), "42701").performClick();
        host.run(500);
        host.tap("btnDoTask");
        host.waitFor(com.melrolio.dragon.activities.task.RegisterActivity.class, 5000);
        host.tap("btnSubmit"); // empty fields: marked, nothing sent
        // The precheck mark next to the empty name field shows, and the server account is not
        // registered yet.
        assertEquals(View.VISIBLE, host.find("AccountInfo_UserName_preCheck").getVisibility());
        assertFalse(me.account.registered);
        host.type("AccountInfo_UserName", "bobby");
        host.type("AccountInfo_Password", "secret1");
        host.type("AccountInfo_PasswordConfirm", "secret1");
        host.type("AccountInfo_EMail", "bob@example.com");
        host.tap("btnSubmit");
        assertTrue(showsWithin(text(R.string.Account_succeed_1), 5000));
        assertTrue(me.account.registered);
        // Registering renames the player on the server to the chosen account name.
        assertEquals("bobby", me.name);
        assertEquals(2, me.missions.get(42701)[0]); // the register task is finished
    }
}
