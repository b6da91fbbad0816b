package com.melrolio.dragon.activities.chat;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.activities.login.*;
import com.melrolio.dragon.activities.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialExploreTest {

    @Test
    public void explore() throws Exception {
        Host host = new Host(new File("target/screens"), true);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.run(2000);
        host.exec("tap btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 40000);
        host.exec("tap Recommend_Server");
        for (int k = 0; k < 200 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof GameStoryActivity) host.exec("tap storyBg");
            else if (host.current() instanceof LoginSelectChannelActivity) { host.run(2000); host.exec("tap listChannel"); }
            host.run(500);
        }
        host.waitFor(MainActivity.class, 20000);
        host.run(3000);
        host.show();
        if (!(host.current() instanceof MainActivity)) host.back();
        host.run(1000);
        host.show();
        String[] script = System.getProperty("script", "tap btnChat;type fieldChatInput hello damn you;tap btnSend;wait 12000;tap btnPrivate;tap btnSelect;back;tap btnFriend;tap btnRandom;wait 2000;back;tap btnMailHost;wait 2000;item listLetter 0;wait 2000;back").split(";");
        for (String s : script) {
            try { host.exec(s); host.run(1000); host.show(); } catch (Throwable t) { System.out.println("!! " + s + " " + t); t.printStackTrace(System.out); }
        }
    }
}
