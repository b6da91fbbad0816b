/*
 * Drives the app under Robolectric through a Host, from the splash screen through the login,
 * server, channel and story screens to the main screen, with ServerStandIn answering as the game
 * server over HTTP. Its State is read back to check what the app sent, such as the chosen server,
 * region, account count and stored password hash. Each test gets a fresh Host from freshStart.
 * Shared helpers read labels, search view trees for text and poll in 100 ms host steps, because
 * replies arrive on the app's own network threads. LoginFlow gives the common way to the channel
 * rows and the main screen.
 */
package com.melrolio.dragon.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.task.RegisterActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.IdName;
import com.melrolio.expansion.XapkDownloader;
import com.melrolio.net.NetManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;
import standin.server.State;

/** The login jobs under the host against the server stand-in, from the splash to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Replaced before every test, so no activity, dialog or screen state from an earlier test
     * carries over.
     */
    private Host host;

    @Before
    public void freshStart() throws Exception {
        // A new Host for each test, with its screens written under target/screens.
        host = new Host(new File("target/screens"), false);
    }

    private static String text(int id) {
        // Reads the string from the app's own resources, so assertions compare against exactly the
        // text the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String label(String id) {
        // Throws ClassCastException if the view found under that id name is not a TextView.
        return ((TextView) host.find(id)).getText().toString();
    }

    private static State.Player me() {
        // The server-side record of whichever account NetManager holds now, so after a register or
        // account login it follows the new name.
        return ServerStandIn.state().player(NetManager.getUserName());
    }

    /**
     * Depth-first search that is true when v, or any TextView below it, contains s as a substring;
     * a plain View that is not a ViewGroup ends the loop at once.
     */
    private static boolean shows(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s))
            return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), s))
                return true;
        return false;
    }

    /** Replies come over HTTP in real time: runs until a text shows. */
    private boolean await(String text) throws Exception {
        // At most 200 rounds of host.run(100), stopping as soon as the joined text list contains
        // the wanted text.
        for (int t = 0; t < 20000 && !host.texts().toString().contains(text); t += 100)
            host.run(100);
        return host.texts().contains(text);
    }

    private LoginMainActivity toLogin() throws Exception {
        // No extras, so the splash runs as a normal start and decides from the stored login alone.
        host.start(DragonLogoActivity.class, null);
        return host.waitFor(LoginMainActivity.class, 30000);
    }

    @Test
    public void serverListAndPackageUrlFetchedAtStartWithoutLeavingTheLoginScreen() throws Exception {
        // Clears XapkDownloader's private static baseUrl by reflection, so the final assertion can
        // only pass if this start fetches and sets it again.
        Field url = XapkDownloader.class.getDeclaredField("baseUrl");
        url.setAccessible(true);
        url.set(null, null);
        toLogin();
        // One more second lets both startup replies land; the screen must still be the login
        // screen afterwards.
        host.run(1000);
        assertTrue(host.current() instanceof LoginMainActivity);
        // Index 1 of the server list GameState was given must carry the name the server answers
        // with.
        assertEquals("Server 2", ((IdName) GameState.getInstance().getServers().get(1)).getName());
        // The package URL is built from the server's live port plus the /xapk/ path.
        assertEquals("http://127.0.0.1:" + ServerStandIn.port() + "/xapk/", url.get(null));
    }

    @Test
    public void startWithNoStoredLoginPicksAServerAndShowsItsChannels() throws Exception {
        toLogin();
        host.tap("btnStartGame");
        host.waitFor(LoginSelectServerActivity.class, 15000);
        ((ViewGroup) host.find("serverList")).getChildAt(0).performClick();
        LoginFlow.rows(host);
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Server 2", "Channel 1", "Channel 3")));
        assertEquals(2, me().serverId);
        // True only if the login was written to storage for the next start.
        assertTrue(NetManager.loadLoginInfo());
        // the closed login screen let go of its title animation's frames
        assertFalse(ImageHelper.isCached(R.drawable.title_anim4_23));
    }

    @Test
    public void secondStartLogsInWithTheStoredLoginStraightToTheChannels() throws Exception {
        LoginFlow.toChannels(host);
        String guest = NetManager.getUserName();
        // Ends this run while the stored login stays, so toLogin below is a second start on the
        // same device.
        host.close();
        toLogin();
        host.tap("btnStartGame");
        // no server list this time: the stored login goes to 104 at once
        host.waitFor(LoginSelectChannelActivity.class, 60000);
        assertEquals(guest, NetManager.getUserName());
        // Still exactly one account: the second start reused the stored one instead of registering
        // another guest.
        assertEquals(1, ServerStandIn.state().accountsByName.size());
    }

    @Test
    public void aStoredLoginTheServerNoLongerKnowsLeadsToTheAccountScreen() throws Exception {
        LoginFlow.toChannels(host);
        host.close();
        // Empties the server state, so the stored login now names an account the server does not
        // know.
        ServerStandIn.reset();
        toLogin();
        host.tap("btnStartGame");
        // 104 refused, then the passport login with the stored key refused too (1011)
        host.waitFor(LoginAccountActivity.class, 15000);
    }

    @Test
    public void accountScreenShowsAWrongPasswordThenLogsIn() throws Exception {
        // Passwords are kept on the server as the MD5 hash in Base64, so the account is created
        // with that form of "secret7".
        ServerStandIn.state().createAccount("Bob", State.md5Base64("secret7"), null);
        toLogin();
        host.tap("btnMyAccount");
        host.waitFor(LoginAccountActivity.class, 5000);
        host.type("fieldNickName", "Bob");
        host.type("fieldPassword", "wrong7");
        host.tap("btnLogin");
        // The wrong password must bring up the err_1010 message before the error dialog is closed.
        assertTrue(host.texts().toString(), await(text(R.string.err_1010)));
        host.tap("btnOk");
        host.run(1000); // a button takes one tap a second (StringFormatter.isClickAllowed)
        host.type("fieldPassword", "secret7");
        host.tap("btnLogin");
        host.waitFor(LoginSelectChannelActivity.class, 60000);
        assertEquals("Bob", NetManager.getUserName());
    }

    @Test
    public void pickedChannelIsEnteredAndAFirstTimePlayerGetsTheStory() throws Exception {
        LoginFlow.toChannels(host);
        ((ViewGroup) host.find("listChannel")).getChildAt(2).performClick();
        host.waitFor(GameStoryActivity.class, 60000);
        assertEquals(3, me().regionId);
    }

    @Test
    public void storyHasFourScreensThenTheMainScreen() throws Exception {
        LoginFlow.toChannels(host);
        host.tap("listChannel");
        // The four story texts in order; each tap on storyBg moves one screen on, and the tap
        // after the fourth opens the main screen.
        int[] texts = {R.string.Story_text_1, R.string.Story_text_2, R.string.Story_text_3, R.string.Story_text_4};
        for (int t : texts) {
            host.waitFor(GameStoryActivity.class, 60000);
            assertEquals(text(t), label("storyText"));
            host.tap("storyBg");
        }
        host.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void mainScreenIsFilledFromTheServerAndItsButtonsWork() throws Exception {
        LoginFlow.toMain(host);
        // Replies the main screen loads; each is waited for in turn by its buff flag, up to 20000
        // ms of host time apiece.
        for (int action : new int[] {1220, 1201, 11712, 2007, 2001, 1806, 1801, 1207, 1221, 1223}) {
            for (int t = 0; t < 20000 && !GameState.getInstance().hasBuffFlag(action); t += 100)
                host.run(100);
            assertTrue("no reply " + action, GameState.getInstance().hasBuffFlag(action));
        }
        State.Player me = me();
        assertEquals(me.name, label("labelUserName"));
        assertEquals("Lv." + me.level, label("labelUserLevel"));
        // labelSilverCoin shows the server's gold and labelGoldenCoin its crystals.
        assertEquals(String.valueOf(me.gold), label("labelSilverCoin"));
        assertEquals(String.valueOf(me.crystals), label("labelGoldenCoin"));
        host.tap("btnTask");
        host.waitFor(TaskMainActivity.class, 5000);
    }

    @Test
    public void registerFromTheTaskScreenNamesTheAccount() throws Exception {
        LoginFlow.toMain(host);
        host.tap("btnTask");
        host.waitFor(TaskMainActivity.class, 5000);
        // The result is not checked; it only gives the task list time to fill before rows are
        // searched.
        await("42701");
        ViewGroup tasks = (ViewGroup) host.find("listOtherTask");
        // Clicks every row whose text holds 42701, which is one click when the task shows once.
        for (int i = 0; i < tasks.getChildCount(); i++)
            if (shows(tasks.getChildAt(i), "42701"))
                tasks.getChildAt(i).performClick();
        host.run(500);
        host.tap("btnDoTask");
        host.waitFor(RegisterActivity.class, 5000);
        host.type("AccountInfo_UserName", "Rider7");
        host.type("AccountInfo_Password", "secret7");
        host.type("AccountInfo_PasswordConfirm", "secret7");
        host.type("AccountInfo_EMail", "rider@mail.example");
        host.tap("btnSubmit");
        assertTrue(host.texts().toString(), await(text(R.string.Account_succeed_1)));
        assertEquals("Rider7", NetManager.getUserName());
        // The new name is stored on the server with the hashed password typed on the register
        // form.
        assertEquals(State.md5Base64("secret7"), ServerStandIn.state().accountsByName.get("Rider7").passwordMd5);
        host.tap("btnOk");
        host.waitFor(TaskMainActivity.class, 5000);
    }


    @Test
    public void backToChannelSelectAndInAgainWithoutTheStory() throws Exception {
        LoginFlow.toMain(host);
        // Leaves to the channel list; tapping a channel again must go straight to the main screen,
        // as the story is not shown a second time.
        host.tap("btnMenuBackToChanel");
        LoginFlow.rows(host);
        host.tap("listChannel");
        host.waitFor(MainActivity.class, 60000);
    }

    @Test
    public void quitConfirmClosesTheApp() throws Exception {
        LoginMainActivity login = toLogin();
        // Back on the login screen asks for confirmation instead of closing; only btnOk finishes
        // the activity.
        host.back();
        assertTrue(host.texts().contains(text(R.string.quit_confirm)));
        host.tap("btnOk");
        assertTrue(login.isFinishing());
    }
}
