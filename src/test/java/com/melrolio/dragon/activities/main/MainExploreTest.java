package com.melrolio.dragon.activities.main;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.activities.login.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainExploreTest {

    @Test
    public void explore() throws Exception {
        Host host = new Host(new File("target/screens"), true);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.run(2000);
        host.exec("tap btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        host.exec("tap Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 15000);
        host.run(3000);
        host.exec("tap listChannel");
        host.run(3000);
        for (int k = 0; k < 4 && host.current() instanceof GameStoryActivity; k++) host.exec("tap storyBg");
        host.run(3000);
        for (int k = 0; k < 3 && !(host.current() instanceof MainActivity); k++) host.exec("back");
        host.waitFor(MainActivity.class, 20000);
        host.run(3000);
        host.show();
        String[] script = System.getProperty("script", "tap btnGift;back;tap btnTask;back;tap btnRank;back;tap btnNotice;back;tap btnConfig;back;tap btnPlayerInfo;back").split(";");
        for (String s : script) {
            try { host.exec(s); host.run(1000); host.show(); } catch (Throwable t) { System.out.println("!! " + s + " " + t); t.printStackTrace(System.out); }
        }
    }
}
