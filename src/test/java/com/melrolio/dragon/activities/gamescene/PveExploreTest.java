package com.melrolio.dragon.activities.gamescene;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.activities.login.*;
import com.melrolio.dragon.activities.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PveExploreTest {

    static void guides(Host host) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("   guide dialog: " + (d == null ? null : d.getClass().getSimpleName() + " " + d.isShowing()));
        try {
            java.lang.reflect.Field t = com.melrolio.dragon.GuideManager.class.getDeclaredField("mainTarget"); t.setAccessible(true);
            java.lang.reflect.Field st = com.melrolio.dragon.GuideManager.class.getDeclaredField("mainStep"); st.setAccessible(true);
            java.lang.reflect.Field v = com.melrolio.dragon.GuideManager.class.getDeclaredField("viewsByDialog"); v.setAccessible(true);
            System.out.println("   guide main: " + t.get(null) + "/" + st.get(null) + " views " + ((java.util.Map) v.get(null)).keySet());
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void explore() throws Exception {
        Host host = new Host(new File("target/screens"), true);
        standin.server.ServerStandIn.state().guidesForNewPlayers = Boolean.getBoolean("guides") || true;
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
        for (int k = 0; k < 8 && !(host.current() instanceof MainActivity); k++) {
            if (host.current() instanceof com.melrolio.dragon.activities.news.NewsDetailActivity) host.back();
            else if (host.current() instanceof GameStoryActivity) host.exec("tap storyBg");
            else host.run(1000);
        }
        host.waitFor(MainActivity.class, 20000);
        host.run(3000);
        host.show();
        String[] script = System.getProperty("script", "wait 500;tap btnBattle;tap btnSceneForest;wait 1000;tap imgGuideSpot;tap btnOk;wait 1000;engine 4001;tap btnMenuResume;wait 500;engine 3004;show;tap btnOk;wait 1000;net 1606 {\"isWin\":true,\"mapId\":\"pve101e\",\"score\":2500,\"standarRound\":10,\"gameRound\":8,\"maxHp\":100,\"restHp\":60,\"damageDegree\":5,\"roundPoint\":300,\"hpPoint\":600,\"finalPoint\":2500,\"starPoint\":200,\"exp\":30,\"petExp\":20,\"level\":1,\"killed\":3,\"money\":100,\"damageSum\":400,\"onceDamage\":80,\"star\":2};end;wait 6000;tap btnAutoSpin;wait 5000;tap btnRetrySpin;wait 500;tap btnRetrySpinConfirm;wait 2000;tap btnAutoSpin;wait 5000;tap btnGet;wait 2000").split(";");
        for (String s : script) {
            try { host.exec(s); host.run(1000); host.show(); guides(host); } catch (Throwable t) { System.out.println("!! " + s + " " + t); t.printStackTrace(System.out); }
        }
    }
}
