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
            else if (host.current() instanceof com.melrolio.dragon.activities.news.NewsDetailActivity) host.back();
            host.run(500);
        }
        host.waitFor(MainActivity.class, 20000);
        for (int k = 0; k < 10; k++) { host.run(1000); if (!(host.current() instanceof MainActivity)) host.back(); }
        host.show();
        standin.server.State.Account bob = standin.server.ServerStandIn.state().createAccount("bob", "", null);
        standin.server.ServerStandIn.act(bob.authKey, 805, "Message", "hi from bob", "ChatRoom", 1, "To", "");
        standin.server.ServerStandIn.act(bob.authKey, 1953, "TITLE", "Hello", "CONTENT", "A letter from bob", "RECEIVER", "Guest1");
        String[] script = System.getProperty("script", "tap btnChat;wait 12000;row listChatWorld 0;tap btnAdd;wait 2000;tap btnOk;tap btnPrivate;tap btnSelect;wait 2000;row listFriend 0;type fieldChatInput psst bob;tap btnSend;wait 3000;back;tap btnFriend;wait 2000;row listFriends 0;tap btnWrite;wait 3000;type fieldTitle re;type fieldContent see you;tap btnSend;wait 2000;tap btnOk;wait 1000;back;tap btnMailHost;wait 2000;tap btnPri;row listPri 0;wait 2000;tap btnReply;wait 1000;back;tap btnDelete;tap btnOk;wait 2000;tap btnAttached;row listAttached 0;wait 2000;tap btnReply;wait 2000;back;back;tap btnMailHost;wait 1000;tap btnAttached;tap btnDeleteAll;tap btnOk;wait 2000;back;tap btnFriend;wait 2000;row listFriends 0;tap imgDelete;tap btnOk;wait 2000;tap btnInvite;tap btnAddFriend;wait 500;back;back").split(";");
        for (String s : script) {
            try {
                if (s.startsWith("row ")) {
                    String[] q = s.split(" ");
                    android.widget.ListView lv = (android.widget.ListView) host.find(q[1]);
                    lv.getAdapter().getView(Integer.parseInt(q[2]), null, lv).performClick();
                    host.run(300);
                    System.out.println("> " + s);
                    host.show();
                } else host.exec(s);
                host.run(500); host.show();
                System.out.println("   SERVER bob friends=" + bob.player.friends + " mails=" + bob.player.mails.size() + " private=" + standin.server.ServerStandIn.state().privateOf("bob").size());
            } catch (Throwable t) { System.out.println("!! " + s + " " + t); t.printStackTrace(System.out); }
        }
    }
}
