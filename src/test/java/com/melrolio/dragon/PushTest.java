/*
 * Follows push messages through the app under Robolectric. Launching DragonLogoActivity registers
 * with GCMRegistrar, which starts GCMIntentService with the registration id, and the login command
 * later writes that id as TOKEN. The second test hands messages to GCMRegistrar.deliverMessage and
 * runs the started service by hand through a ServiceController. It waits for the notification the
 * service posts, then sends its content intent to check that it opens the launcher. The
 * NotificationManager field is shared by the helper and both tests, and it is cleared before each
 * delivery.
 */
package com.melrolio.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.net.handler.CommandRegistry;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager bar = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theLauncherRegistersAndTheLoginRequestCarriesTheId() throws Exception {
        Host host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        String id = GCMRegistrar.getRegistrationId(app);
        assertFalse(id.isEmpty());
        // The service the launch started must be GCMIntentService, carrying the same id as its
        // registration_id extra.
        Intent registered = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registered.getComponent().getClassName());
        assertEquals(id, registered.getStringExtra("registration_id"));
        host.waitFor(LoginMainActivity.class, 30000);

        // 1103 as LoginSelectChannelActivity sends it; not logged in yet, so it is built, not sent
        JSONObject request = new JSONObject();
        try {
            // The exception is caught because TOKEN is already in request when it is thrown, and
            // only that field is checked.
            CommandRegistry.loginCommand.buildRequest(request, null);
        } catch (IllegalStateException notLoggedIn) {
        }
        assertEquals(id, request.getString("TOKEN"));
    }

    @Test
    public void aPushShowsItsNotificationWhichOpensTheLauncher() throws Exception {
        // The total_deleted extra is the string "3", yet the text must equal gcm_deleted formatted
        // with the number 3.
        Notification n = deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        assertEquals(app.getString(R.string.gcm_deleted, 3), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n = deliver(new Intent().putExtra("payload", "Your dragon has rested"));
        assertEquals("Your dragon has rested", n.tickerText.toString());
        assertEquals("Your dragon has rested", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.contentIntent.isImmutable()); // a device throws for an app targeting SDK 31+ otherwise

        Host host = new Host(new File("target/screens"), false);
        n.contentIntent.send();
        // The content intent must open DragonLogoActivity within a second, which then goes on to
        // the login screen as at a normal start.
        host.waitFor(DragonLogoActivity.class, 1000);
        host.waitFor(LoginMainActivity.class, 30000);
    }

    /** The push server's part: the message reaches GCMIntentService, whose worker thread posts the notification. */
    private Notification deliver(Intent message) throws Exception {
        // Clearing first makes notification 0 the one this delivery posts and keeps the wait loop
        // below from ending early.
        bar.cancelAll();
        GCMRegistrar.deliverMessage(app, message);
        // Robolectric records started services instead of running them, so the service is built
        // from the intent that deliverMessage started.
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService());
        service.create().startCommand(0, 1);
        // Polls up to 250 times 20 ms, about 5 s, because the notification comes from another
        // thread; after that the lookup below runs anyway.
        for (int i = 0; i < 250 && shadowOf(bar).getAllNotifications().isEmpty(); i++)
            Thread.sleep(20);
        service.destroy();
        return shadowOf(bar).getNotification(0);
    }
}
