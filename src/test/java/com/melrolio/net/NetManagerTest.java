/*
 * Runs the app's network layer against a JDK HttpServer on a free local port. boot() brings the
 * app to the login screen and re-initialises NetManager with that server's URL. answer() unpacks
 * each request into a Hit and replies with whatever the current replies function returns,
 * Base64-encoded, or with HTTP 500 when it returns null. Each test installs its own replies, sends
 * actions through ActionDispatcher or NetLoginUtil with Rec listeners, and calls until() to pump
 * the main looper while requests and results arrive on other threads. The server thread and the
 * test thread share hits and replies, and @After stops the server.
 */
package com.melrolio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.Host;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.GameMessageManager;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.IdName;
import com.melrolio.dragon.net.handler.HandlerRegistry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HTTP transport, envelope routing, failures and the handler registry, against an endpoint on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    /**
     * The request body must be exactly BOUNDARY + PART + Base64 payload + BOUNDARY; answer()
     * strips the frame by these lengths.
     */
    static final String BOUNDARY = "\r\n--NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\r\n";
    static final String PART = "Content-Type: text/plain; charset=\"UTF-8\"\r\nContent-Transfer-Encoding: base64\r\n\r\n";

    /** One request as the endpoint saw it. */
    static class Hit {
        /**
         * md5 and md6 hold the header values, and b64 holds the payload text between the frame
         * parts.
         */
        String method, contentType, md5, md6, body, b64;
        JSONObject req = new JSONObject();
        /**
         * Returns -1 when the body did not decode or has no ACTION.
         */
        int action() { return req.optInt("ACTION", -1); }
    }

    static class Rec implements ResponseListener {
        /**
         * Thread-safe lists, because results are delivered while the test loop reads them.
         */
        final List<ActionResponse> got = new CopyOnWriteArrayList<>(), failed = new CopyOnWriteArrayList<>();
        public void onReceive(int action, String message, JSONObject extra, ActionResponse r) { got.add(r); }
        public void onFailed(int action, String message, JSONObject extra, ActionResponse r) { failed.add(r); }
    }

    /**
     * The server thread appends here while the test thread reads.
     */
    private final List<Hit> hits = new CopyOnWriteArrayList<>();
    /** Envelope for a request, or null for HTTP 500. */
    interface Replies {
        String to(Hit h) throws Exception;
    }

    /**
     * volatile, because the test thread swaps the function while the server thread calls it; "{}"
     * is an envelope with no results.
     */
    private volatile Replies replies = h -> "{}";
    private HttpServer server;
    private Host host;

    /** Boots to the login screen, then re-inits NetManager with this endpoint as passport URL. */
    private String boot() throws Exception {
        host = new Host(new File("target/screens"), false);
        host.start(DragonLogoActivity.class, null);
        host.waitFor(LoginMainActivity.class, 30000);
        // Port 0 lets the system pick a free port, which is read back on the next lines.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on "/" serves the passport and game paths alike.
        server.createContext("/", this::answer);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        NetManager.init(RuntimeEnvironment.getApplication(), GameMessageManager.getInstance(), "com.example.ball", url + "/passport");
        return url;
    }

    /** As a login reply does: game URL and auth key. */
    private void login(String url) {
        // The game URL points at the same server, and "key-1" comes back in each request as
        // AUTH_KEY.
        NetManager.saveServerInfo(url + "/game", "key-1");
    }

    @After
    public void stopServer() {
        // server is null when the test failed before boot() created it.
        if (server != null)
            server.stop(0);
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        Hit h = new Hit();
        h.method = ex.getRequestMethod();
        h.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        h.md5 = ex.getRequestHeaders().getFirst("MD5");
        h.md6 = ex.getRequestHeaders().getFirst("MD6");
        h.body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        try {
            // If the body is shorter than the frame, substring throws and req stays empty.
            h.b64 = h.body.substring((BOUNDARY + PART).length(), h.body.length() - BOUNDARY.length());
            h.req = new JSONObject(new String(Base64.getDecoder().decode(h.b64), "UTF-8"));
        } catch (Exception e) {
            // left as ACTION -1; the framing asserts show it
        }
        // The request is recorded before the reply is chosen, so replies that count hits include
        // the current one; the first 112 request sees hits(112).size() == 1.
        hits.add(h);
        String env;
        try {
            env = replies.to(h);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (env == null) {
            // A length of -1 sends no body.
            ex.sendResponseHeaders(500, -1);
        } else {
            byte[] out = Base64.getEncoder().encode(env.getBytes("UTF-8"));
            // The declared length is that of the encoded bytes.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private List<Hit> hits(int action) {
        List<Hit> out = new ArrayList<>();
        for (Hit h : hits)
            if (h.action() == action)
                out.add(h);
        return out;
    }

    /**
     * Builds a trail such as "1402 1402+MD6 " for the failure message of until().
     */
    private String actions() {
        StringBuilder sb = new StringBuilder();
        for (Hit h : hits)
            sb.append(h.action()).append(h.md6 != null ? "+MD6 " : " ");
        return sb.toString();
    }

    private static long key(Hit h) {
        // ACTION_KEY ties a request to its "DE_KEY_<key>" entry in a reply; it is 0 when absent.
        return h.req.optLong("ACTION_KEY");
    }

    private static JSONObject room(int id) throws Exception {
        // ACTION_COM 0, unlike the 1012 refusal in the other test, lets the result reach
        // onReceive.
        return new JSONObject().put("ACTION_COM", 0).put("ROOM_ID", id).put("ROOM_STATE", 0).put("ROOM_TYPE", 1)
                .put("ROOM_NAME", "room" + id).put("ROOM_MASTER_SLOT_INDEX", 0).put("SCENE_ID", "map1")
                .put("CHAT_SIGN", "").put("DIFFICULTY", 1).put("SLOT_LIST", JSONObject.NULL);
    }

    /** Base64(MD5(prefix + data + suffix)) with bytes 0,2,4,6 swapped with 15,13,11,9. */
    private static String signature(String data) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(("MELROLIO_PREFIX" + data + "MELROLIO_SUFFIX").getBytes("UTF-8"));
        // For i = 0, 2, 4, 6 this swaps d[0]/d[15], d[2]/d[13], d[4]/d[11] and d[6]/d[9]; stopping
        // at 8 keeps the loop from swapping the pairs back.
        for (int i = 0; i < 8; i += 2) {
            byte t = d[i];
            d[i] = d[15 - i];
            d[15 - i] = t;
        }
        return Base64.getEncoder().encodeToString(d);
    }

    /** Runs the main looper (without moving its clock) until the condition holds. */
    private void until(BooleanSupplier c, long ms) throws Exception {
        // The deadline uses the wall clock because idle() does not advance the looper's clock.
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("condition not met in " + ms + " ms; requests: " + actions());
            // Runs the tasks already posted to the main looper, where results from the network
            // threads are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void screenActionGoesOutAsSignedBase64PartAndItsReplyFillsGameState() throws Exception {
        login(boot());
        // Keying the result by the request's own ACTION_KEY is how the dispatcher finds the
        // waiting job.
        replies = h -> h.action() == 1402 ? new JSONObject().put("DE_KEY_" + key(h), room(7)).toString() : "{}";
        Rec rec = new Rec();
        ActionDispatcher.sendActionWithArgs(rec, 1402, 7, "pw"); // join room, as NetBattleMainActivity
        until(() -> rec.got.size() == 1, 10000);

        Hit h = hits(1402).get(0);
        assertEquals("POST", h.method);
        assertEquals("multipart/related; boundary=\"NIMBO-NET-API-nimbogame-afasdfkasdfuyasdfnlqpaccpa-0\"", h.contentType);
        assertTrue(h.body.startsWith(BOUNDARY + PART) && h.body.endsWith(BOUNDARY));
        // MD5 signs the Base64 text, not the decoded JSON.
        assertEquals(signature(h.b64), h.md5);
        assertNull(h.md6);
        // The room id 7 arrives as a string.
        assertEquals("7", h.req.getString("ROOM_ID"));
        assertEquals("pw", h.req.getString("PASSWORD"));
        assertEquals("key-1", h.req.getString("AUTH_KEY"));
        assertEquals(NetManager.getGameplayId(), h.req.getInt("GAMEPLAY_ID"));
        // The response carries the request's ACTION_KEY as its actionId.
        assertEquals(key(h), rec.got.get(0).actionId);
        assertEquals(7, GameState.getInstance().getSettings().getId());
        assertEquals("room7", GameState.getInstance().getSettings().getName());
    }

    @Test
    public void deferredResultsRideOnThePollReplyToTheirOwnJobsAndThePushReachesTheScreen() throws Exception {
        login(boot());
        // One above the stored version, so the push counts as new.
        int version = GameState.getCityLevel() + 1;
        JSONObject push = new JSONObject().put("Version", version).put("Notify", new JSONObject().put("90",
                new JSONObject().put("Urgent", 0).put("NeedConfirm", 0).put("Params", new JSONObject().put("ADD_COIN", 5).put("NOW_COIN", 77))));
        // A one-element array, so the lambda can set the flag.
        boolean[] sent = {false};
        // Both joins are answered with nothing; the app's own poll (action 0) then gets both results.
        replies = h -> {
            List<Hit> jobs = hits(1402);
            // Replies stay empty until both joins are out and a poll (action 0) arrives, and the
            // filled reply is sent once.
            if (h.action() != 0 || jobs.size() < 2 || sent[0])
                return "{}";
            sent[0] = true;
            // The results are listed in reverse order, with an extra DE_KEY_1 entry, to show that
            // routing follows the keys and not the position.
            return new JSONObject().put("DE_KEY_" + key(jobs.get(1)), room(6)).put("DE_KEY_1", room(1))
                    .put("DE_KEY_" + key(jobs.get(0)), room(5)).put("DE_NOTIF", push.toString()).toString();
        };
        host.tap("btnStartGame"); // a login attempt starts the poller (its 112 stays unanswered here)
        Rec a = new Rec(), b = new Rec();
        ActionDispatcher.sendActionWithArgs(a, 1402, 5, "");
        ActionDispatcher.sendActionWithArgs(b, 1402, 6, "");
        until(() -> a.got.size() == 1 && b.got.size() == 1 && hits(203).size() == 1, 10000);

        assertEquals(key(hits(1402).get(0)), a.got.get(0).actionId);
        assertEquals(5, a.got.get(0).extra.getInt("ROOM_ID"));
        assertEquals(key(hits(1402).get(1)), b.got.get(0).actionId);
        assertEquals(6, b.got.get(0).extra.getInt("ROOM_ID"));
        // the push: coins shown, version kept, urgent code acknowledged with 203
        assertEquals(77, GameState.getInstance().getPlayerInfo().getCrystals());
        assertEquals(version, GameState.getCityLevel());
        JSONObject ack = hits(203).get(0).req.getJSONObject("NotifConfirm");
        // The version is echoed as a string, and NotifCode maps code 90 to 90.
        assertEquals(String.valueOf(version), ack.getString("Version"));
        assertEquals(90, ack.getJSONObject("NotifCode").getInt("90"));
    }

    @Test
    public void refusalCarriesExtraInfoAndHttpErrorRetriesWithMd6ThenFails() throws Exception {
        login(boot());
        replies = h -> {
            if (h.action() != 1402)
                return "{}";
            // Room 8 gets HTTP 500; any other room gets a 1012 refusal with ExtraInfo.
            return h.req.getString("ROOM_ID").equals("8") ? null : new JSONObject().put("DE_KEY_" + key(h),
                    new JSONObject().put("ACTION_COM", 1012).put("ExtraInfo", "Room is full")).toString();
        };
        Rec full = new Rec(), down = new Rec();
        ActionDispatcher.sendActionWithArgs(full, 1402, 9, "");
        ActionDispatcher.sendActionWithArgs(down, 1402, 8, "");
        until(() -> full.failed.size() == 1 && down.failed.size() == 1, 10000);

        assertEquals(0, full.got.size());
        assertEquals("Room is full", full.failed.get(0).message);
        assertEquals(1012, full.failed.get(0).errorCode);
        // A refusal leaves the settings without room 9.
        assertTrue(GameState.getInstance().getSettings() == null || GameState.getInstance().getSettings().getId() != 9);

        List<Hit> tries = new ArrayList<>();
        for (Hit h : hits(1402))
            if (h.req.getString("ROOM_ID").equals("8"))
                tries.add(h);
        // An HTTP error gets one retry, so room 8 is requested twice.
        assertEquals(2, tries.size());
        assertNull(tries.get(0).md6);
        // Only the retry carries MD6, signed over the Base64 of a fixed text.
        assertEquals(signature(Base64.getEncoder().encodeToString("<SIGN_KEY_2>".getBytes())), tries.get(1).md6);
        assertEquals(DragonApp.getStringById(R.string.Net_Failed_message2), down.failed.get(0).message);
    }

    @Test
    public void unansweredJobFailsAfterTenSecondsAndAnAnsweredOneDoesNot() throws Exception {
        boot();
        replies = h -> {
            // Only the first 112 request gets a result; the second gets "{}", so its job stays
            // pending.
            if (h.action() != 112 || hits(112).size() > 1)
                return "{}";
            return new JSONObject().put("DE_KEY_" + key(h), new JSONObject().put("ACTION_COM", 0)
                    .put("ServerList", new org.json.JSONArray().put(new JSONObject().put("SID", 3).put("Desc", "S3")))).toString();
        };
        Rec answered = new Rec(), unanswered = new Rec();
        NetLoginUtil.fetchServerList(answered, false);
        NetLoginUtil.fetchServerList(unanswered, false);
        // 16 s covers the ten-second timeout plus the spacing of the watchdog sweeps.
        until(() -> unanswered.failed.size() == 1, 16000);
        Thread.sleep(1100); // one more watchdog sweep: the answered job, sent first, would have failed by now

        assertEquals(DragonApp.getStringById(R.string.Net_Failed_message1), unanswered.failed.get(0).message);
        assertEquals(0, unanswered.got.size());
        assertEquals(1, answered.got.size());
        assertEquals(0, answered.failed.size());
        // The server list comes from the answered reply.
        assertEquals("S3", ((IdName) GameState.getInstance().getServers().get(0)).getName());
    }

    @Test
    public void everyActionAScreenSendsHasAHandler() throws Exception {
        boot();
        // REQ_GAMECOMPLETE is checked along with the literal codes.
        int[] sent = {202, 203, 801, 802, 805, 1103, 1105, 1107, 1201, 1205, 1206, 1207, 1208, 1209, 1210, 1211,
                1212, 1217, 1218, 1220, 1221, 1222, 1223, 1301, 1303, 1304, 1401, 1402, 1403, 1405, 1500, 1501,
                1503, 1504, 1505, 1506, 1507, 1509, 1511, 1600, 1601, 1602, 1603, 1604, 1606, 1607, 1610, 1612,
                1613, 1614, 1615, 1616, 1617, 1618, 1619, 1715, 1716, 1751, 1752, 1753, 1754, 1801, 1802, 1803,
                1806, 1807, 1852, 1853, 1854, 1901, 1903, 1904, 1905, 1951, 1952, 1953, 1954, 1955, 2001, 2002,
                2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013, 2014, 2015, 11701, 11702, 11703,
                11704, 11705, 11706, 11707, 11709, 11710, 11711, 11712, 11713, 11714, 989105,
                ActionDispatcher.REQ_GAMECOMPLETE};
        List<Integer> missing = new ArrayList<>();
        for (int code : sent)
            if (HandlerRegistry.getHandler(code) == null)
                missing.add(code);
        // Comparing with "[]" makes a failure list the codes that have no handler.
        assertEquals("[]", missing.toString());
    }
}
