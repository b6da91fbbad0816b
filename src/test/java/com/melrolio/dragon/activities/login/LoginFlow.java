package com.melrolio.dragon.activities.login;

import android.app.Dialog;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.model.GameState;

import org.robolectric.shadows.ShadowDialog;

/** Log-in steps other tests build on: splash → start game → recommended server → channel → main screen. */
public final class LoginFlow {
    private LoginFlow() {
    }

    /** A first start with no stored login, up to the channel rows (slid in, taps open). */
    public static LoginSelectChannelActivity toChannels(Host host) throws Exception {
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        host.tap("Recommend_Server");
        return rows(host);
    }

    /** Waits for the channel screen and its rows; 102 → 104 takes 3 s of real time (RegisterCallback). */
    static LoginSelectChannelActivity rows(Host host) throws Exception {
        LoginSelectChannelActivity channels = host.waitFor(LoginSelectChannelActivity.class, 60000);
        for (int t = 0; t < 30000 && (channels.channelList.getChildCount() == 0 || channels.inputLocked); t += 100)
            host.run(100);
        return channels;
    }

    /**
     * Then the middle channel, the story of a first-time player, and the main screen with its buttons
     * unlocked, once the notice board (1223) and the pinned news that open over it are closed.
     */
    public static MainActivity toMain(Host host) throws Exception {
        toChannels(host);
        host.tap("listChannel");
        for (int t = 0; t < 60000 && !(host.current() instanceof GameStoryActivity || host.current() instanceof MainActivity); t += 100)
            host.run(100);
        while (host.current() instanceof GameStoryActivity)
            host.tap("storyBg");
        // the pinned news may already stand over the main screen
        for (int t = 0; t < 60000 && !(host.current() instanceof MainActivity || host.current() instanceof NewsDetailActivity); t += 100)
            host.run(100);
        GameState state = GameState.getInstance();
        // the buttons stay dead until 11712 and 1801 are answered
        for (int t = 0; t < 20000 && !(host.current() instanceof NewsDetailActivity && state.hasBuffFlag(1223)
                && state.hasBuffFlag(11712) && state.hasBuffFlag(1801)); t += 100)
            host.run(100);
        host.run(500);
        for (int k = 0; k < 4 && (!(host.current() instanceof MainActivity) || shown(ShadowDialog.getLatestDialog())); k++)
            host.back();
        return (MainActivity) host.current();
    }

    private static boolean shown(Dialog d) {
        return d != null && d.isShowing();
    }
}
