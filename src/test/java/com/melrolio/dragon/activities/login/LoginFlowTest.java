package com.melrolio.dragon.activities.login;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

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
        for (int k = 0; k < 4; k++) host.exec("tap storyBg");
        for (int k = 0; k < 4; k++) { host.run(5000); host.show(); }
    }
}
