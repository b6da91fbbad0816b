package com.melrolio.dragon.activities.dragoninfo;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.activities.login.*;
import com.melrolio.dragon.activities.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerStandIn;
import standin.server.State;

@RunWith(RobolectricTestRunner.class)
public class ItemsExploreTest {

    @Test
    public void explore() throws Exception {
        Host host = new Host(new File("target/screens"), true);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        host.run(2000);
        host.exec("tap btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 90000);
        host.exec("tap Recommend_Server");
        host.waitFor(LoginSelectChannelActivity.class, 90000);
        host.run(3000);
        host.exec("tap listChannel");
        host.run(3000);
        for (int k = 0; k < 4 && host.current() instanceof GameStoryActivity; k++) host.exec("tap storyBg");
        host.run(3000);
        for (int k = 0; k < 3 && !(host.current() instanceof MainActivity); k++) host.exec("back");
        host.waitFor(MainActivity.class, 90000);
        host.run(3000);
        for (State.Account a : ServerStandIn.state().accountsByName.values()) {
            a.player.level = 10;
            a.player.fragments.put(ServerStandIn.state().dragonTypes.keySet().toArray(new Integer[0])[1], 10);
            ServerStandIn.state().addItem(a.player, 801502, 2);
            ServerStandIn.state().addItem(a.player, 700801, 4);
        }
        host.show();
        String[] script = System.getProperty("script", "tap btnWarehouse;back;tap btnDragon;back;tap btnShop;back;tap btnRecharge;back").split(";");
        for (String s : script) {
            try { host.exec(s); host.run(1000); host.show(); } catch (Throwable t) { System.out.println("!! " + s + " " + t); t.printStackTrace(System.out); }
        }
    }
}
