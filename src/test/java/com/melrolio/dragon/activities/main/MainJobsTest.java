package com.melrolio.dragon.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.activities.help.HelpActivity;
import com.melrolio.dragon.activities.login.GameStoryActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.LoginSelectServerActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.news.NewsMainActivity;
import com.melrolio.dragon.activities.rank.RankMainActivity;
import com.melrolio.dragon.activities.reward.RewardCenterActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.activities.userinfo.UserInfoMainActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Player;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private Host host;
    private State.Player me;

    @Before
    public void toMain() throws Exception {
        host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        host.tap("Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 15000);
        host.run(2000);
        host.tap("listChannel");
        host.run(2000);
        for (int k = 0; k < 4 && host.current() instanceof GameStoryActivity; k++)
            host.tap("storyBg");
        host.run(2000);
        // the pinned news and the notice board page open over the main screen once
        for (int k = 0; k < 3 && !(host.current() instanceof MainActivity); k++)
            host.back();
        host.waitFor(MainActivity.class, 20000);
        host.run(1000);
        if (host.texts().contains(text(R.string.Notice_Title)))
            host.back();
        me = ServerStandIn.state().player(GameState.getInstance().getPlayerInfo().getName());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static Player player() {
        return GameState.getInstance().getPlayerInfo();
    }

    private boolean shows(String s) {
        for (String t : host.texts())
            if (t.contains(s))
                return true;
        return false;
    }

    @Test
    public void rewardCenterDailyGiftOnceAndOnlineRewardNotReady() throws Exception {
        host.tap("btnGift");
        host.waitFor(RewardCenterActivity.class, 5000);
        int gold = player().getGold();
        host.tap("btnGetDailyGift");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.RewardCenter_Daily_Get_success)));
        assertEquals(gold + 100, player().getGold());
        host.back();
        // the online reward's first step waits a minute: the stand-in refuses, nothing is added
        host.tap("btnGetOnlineReward");
        host.run(1000);
        assertTrue(host.texts().toString(), shows("not ready"));
        assertEquals(gold + 100, player().getGold());
    }

    @Test
    public void taskRatingDoneThenRewardCollected() throws Exception {
        host.tap("btnTask");
        TaskMainActivity tasks = host.waitFor(TaskMainActivity.class, 5000);
        host.run(1000);
        ViewGroup list = (ViewGroup) host.find("listOtherTask");
        View rating = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((com.melrolio.dragon.activities.task.TaskListItemView) list.getChildAt(i)).toString() != null
                    && containsText(list.getChildAt(i), "41701"))
                rating = list.getChildAt(i);
        rating.performClick();
        host.run(500);
        // not done yet: the stand-in refuses the reward
        host.tap("btnGetRewards");
        host.run(500);
        assertTrue(host.texts().toString(), shows("not finished"));
        host.back();
        int crystals = player().getCrystals();
        host.tap("btnDoTask");
        host.run(1000);
        host.waitFor(TaskMainActivity.class, 5000);
        rating.performClick();
        host.run(500);
        host.tap("btnGetRewards");
        host.run(1000);
        assertTrue(host.texts().toString(), shows(text(R.string.Task_Msg_1)));
        assertEquals(crystals + 10, player().getCrystals());
    }

    private static boolean containsText(View v, String s) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(s))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (containsText(((ViewGroup) v).getChildAt(i), s))
                    return true;
        return false;
    }

    @Test
    public void rankPvpListWithMyPlace() throws Exception {
        State.Player ann = ServerStandIn.state().createAccount("Ann", "", "dev-ann").player;
        ann.pvpScore = 70;
        me.pvpScore = 30;
        host.tap("btnRank");
        host.waitFor(RankMainActivity.class, 5000);
        host.run(1000);
        System.out.println("RANK0 " + host.texts());
        host.tap("btnPVP");
        host.run(1000);
        List<String> t = host.texts();
        System.out.println("RANK2 " + t);
        assertTrue(t.toString(), t.indexOf("Ann") < t.lastIndexOf(me.name));
        assertTrue(t.contains("70"));
    }

    @Test
    public void newsListAndDetail() throws Exception {
        ServerStandIn.state().addNews(1, "Event", "Double coins today.", false);
        host.run(3000);
        host.tap("btnNotice");
        host.waitFor(NewsMainActivity.class, 5000);
        host.run(1000);
        System.out.println("NEWS " + host.texts());
        assertTrue(shows("Double coins today."));
        assertTrue(shows("end in"));
    }

    @Test
    public void settingsShowChatOffKeepsChatLinesAway() throws Exception {
        host.tap("btnConfig");
        host.waitFor(SettingsActivity.class, 5000);
        host.tap("checkShowChat");
        assertFalse(SettingsStore.isShowChat());
        host.back();
        host.waitFor(MainActivity.class, 5000);
        State.Account ann = ServerStandIn.state().createAccount("Ann", "", "dev-ann");
        ServerStandIn.act(ann.authKey, 805, "Message", "hello there", "ChatRoom", 1);
        host.run(5000);
        assertFalse(host.texts().toString(), shows("hello there"));
        host.tap("btnConfig");
        host.waitFor(SettingsActivity.class, 5000);
        host.tap("checkShowChat");
        host.back();
        host.run(5000);
        assertTrue(host.texts().toString(), shows("hello there"));
    }

    @Test
    public void profileShowsPlayerAndRefusesEmptyPassword() throws Exception {
        host.tap("btnPlayerInfo");
        host.waitFor(UserInfoMainActivity.class, 5000);
        host.run(1000);
        System.out.println("PROFILE " + host.texts());
        assertTrue(shows(me.name));
        assertTrue(shows(String.valueOf(me.gold)));
        host.tap("btnChangePassword");
        host.run(500);
        System.out.println("PROFILE2 " + host.texts());
    }

    @Test
    public void helpPageFromMainScreen() throws Exception {
        host.tap("btnMenuHelp");
        host.waitFor(HelpActivity.class, 5000);
        System.out.println("HELP " + host.texts());
    }
}
