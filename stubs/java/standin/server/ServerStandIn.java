package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's passport server and game server (a small working replacement, not the
 * real server). It speaks the app's HTTP protocol (NetPackage): a POST whose multipart body holds
 * one Base64 part with the request JSON; the reply body is Base64 of a JSON envelope
 * {"DE_KEY_<ACTION_KEY>": {"ACTION_COM":0, ...}, "DE_NOTIF": "<push json>"}. It listens on
 * 127.0.0.1 only, serves the passport path and the game path it hands out as "Url", and does
 * not check the MD5/MD6 signature headers. Replies are computed from {@link State}.
 */
public final class ServerStandIn {

	/** The port the app's passportURL setting (AndroidManifest meta-data) names. */
	public static final int DEFAULT_PORT = 18080;
	public static final String PASSPORT_PATH = "/passport/passport.php";
	public static final String GAME_PATH = "/game/game.php";

	/** One action: computes the reply fields (or an error) for a request from a player. */
	interface Action {
		JSONObject run(State st, State.Player p, JSONObject req) throws JSONException;
	}

	/** A non-zero ACTION_COM with its ExtraInfo. */
	static class Failure extends RuntimeException {
		final int code;
		final JSONObject fields;

		Failure(int code, String info) {
			this(code, info, null);
		}

		Failure(int code, String info, JSONObject fields) {
			super(info);
			this.code = code;
			this.fields = fields;
		}
	}

	static final Map<Integer, Action> actions = new HashMap<Integer, Action>();
	/** Passport actions (no AUTH_KEY needed). */
	static final Map<Integer, Action> passport = new HashMap<Integer, Action>();

	static {
		LoginActions.register();
		MainActions.register();
		SocialActions.register();
		ItemActions.register();
		BattleActions.register();
		RoomActions.register();
	}

	private static HttpServer server;
	private static ExecutorService executor;
	private static State state = new State();
	private static int port;
	private static volatile long ahead;

	private ServerStandIn() {
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port); returns the port. Keeps the state. */
	public static synchronized int start(int wanted) throws IOException {
		if (server != null)
			return port;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wanted), 0);
		server.createContext(PASSPORT_PATH, new Handler());
		server.createContext(GAME_PATH, new Handler());
		server.createContext("/page/", new PageHandler());
		executor = Executors.newFixedThreadPool(4, new DaemonThreads());
		server.setExecutor(executor);
		server.start();
		port = server.getAddress().getPort();
		synchronized (state) {
			state.gameUrl = "http://127.0.0.1:" + port + GAME_PATH;
		}
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Drops every account, room and chat line (tests start from a clean server). */
	public static synchronized void reset() {
		State fresh = new State();
		fresh.gameUrl = state.gameUrl;
		state = fresh;
	}

	public static State state() {
		return state;
	}

	/** The server's clock: this machine's time, plus the time that the host ran the app's clock ahead of it. */
	static long now() {
		return System.currentTimeMillis() + ahead;
	}

	/** The host ran the app's clock this much further than this machine's time went: the server's clock follows. */
	public static void advance(long millis) {
		ahead += millis;
	}

	public static int port() {
		return port;
	}

	public static String passportUrl() {
		return "http://127.0.0.1:" + port + PASSPORT_PATH;
	}

	public static void main(String[] args) throws Exception {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Server stand-in on http://127.0.0.1:" + p + PASSPORT_PATH + " and " + GAME_PATH);
		Thread.currentThread().join();
	}

	/** Worker threads do not keep a test JVM alive. */
	static class DaemonThreads implements ThreadFactory {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "server-stand-in");
			t.setDaemon(true);
			return t;
		}
	}

	/**
	 * Answers one request JSON as the HTTP handler does and returns the envelope. Tests use it to
	 * play a second player's part without HTTP.
	 */
	public static JSONObject handle(JSONObject req) throws JSONException {
		return handle(req, true);
	}

	static JSONObject handle(JSONObject req, boolean withPushes) throws JSONException {
		State st = state;
		synchronized (st) {
			int action = req.optInt("ACTION", 0);
			JSONObject envelope = new JSONObject();
			State.Player p = null;
			String key = req.optString("AUTH_KEY", "");
			State.Account acc = st.accountsByKey.get(key);
			if (acc != null) {
				p = acc.player;
				p.lastSeen = now();
				// adventures whose time is up end now (their result rides along as push 92)
				for (State.Pet pet : p.pets.values())
					st.finishAdventure(p, pet);
			}
			if (action != 0) {
				JSONObject result;
				Action a = passport.get(action);
				try {
					if (a != null) {
						result = a.run(st, p, req);
					} else {
						a = actions.get(action);
						if (a == null)
							throw new Failure(State.ERR_GENERAL, "Unknown action " + action);
						if (p == null)
							throw new Failure(State.ERR_NOT_LOGGED_IN, "Not logged in");
						result = a.run(st, p, req);
					}
					if (result == null)
						result = new JSONObject();
					if (!result.has("ACTION_COM"))
						result.put("ACTION_COM", 0);
				} catch (Failure f) {
					result = f.fields == null ? new JSONObject() : f.fields;
					result.put("ACTION_COM", f.code);
					result.put("ExtraInfo", f.getMessage());
				} catch (RuntimeException e) {
					// a request the stand-in cannot read (a missing or malformed field)
					result = new JSONObject().put("ACTION_COM", State.ERR_GENERAL).put("ExtraInfo", String.valueOf(e));
				}
				// passport actions may have logged a player in
				if (p == null && result.optInt("ACTION_COM") == 0) {
					State.Account now = st.accountsByKey.get(result.optString("AUTH_KEY", ""));
					if (now != null)
						p = now.player;
				}
				envelope.put("DE_KEY_" + req.optLong("ACTION_KEY"), result);
			}
			String notif = withPushes ? st.takePushes(p) : null;
			if (notif != null)
				envelope.put("DE_NOTIF", notif);
			return envelope;
		}
	}

	/**
	 * Sends one action as the player with this auth key ("" for passport actions) and returns its
	 * result object (ACTION_COM, ExtraInfo or the reply fields); pushes for that player are kept.
	 */
	public static JSONObject act(String authKey, int action, Object... keyValues) throws JSONException {
		JSONObject req = new JSONObject().put("GAMEPLAY_ID", 0).put("ACTION", action).put("ACTION_KEY", -1)
				.put("AUTH_KEY", authKey == null ? "" : authKey);
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			req.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
		return handle(req, false).getJSONObject("DE_KEY_-1");
	}

	/** Takes the Base64 part out of the multipart body the way NetPackage.buildBody writes it. */
	static String decodeBody(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n");
		start = start < 0 ? 0 : start + 4;
		int end = text.indexOf("\r\n--", start);
		if (end < 0)
			end = text.length();
		String part = text.substring(start, end).trim();
		return new String(Base64.getMimeDecoder().decode(part), StandardCharsets.UTF_8);
	}

	static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] reply;
			int status = 200;
			try {
				if (!"POST".equals(ex.getRequestMethod()))
					throw new IllegalArgumentException("POST only");
				JSONObject req = new JSONObject(decodeBody(readAll(ex.getRequestBody())));
				JSONObject envelope = ServerStandIn.handle(req);
				reply = Base64.getEncoder().encode(envelope.toString().getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				status = 400;
				ex.getResponseHeaders().add("Error", String.valueOf(e.getMessage()));
				reply = new byte[0];
			}
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		}
	}

	/** The notice board and activity pages that 1223/2003 hand out: the current news, or the activity asked for, as HTML. */
	static class PageHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			StringBuilder html = new StringBuilder("<html><body>");
			String name = ex.getRequestURI().getPath().substring(6);
			synchronized (state) {
				if (name.matches("activity[0-" + (MainActions.ACTIVITIES.length - 1) + "]")) {
					html.append(MainActions.activityPage(state, name.charAt(8) - '0'));
				} else {
					html.append("<h2>").append(name).append("</h2>");
					for (JSONObject n : state.news)
						html.append("<h3>").append(n.optString("TITLE")).append("</h3><p>").append(n.optString("SUMMARY")).append("</p>");
				}
			}
			byte[] reply = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	/* ---------- helpers shared by the action files ---------- */

	static int intArg(JSONObject req, String key) {
		Object v = req.opt(key);
		if (v == null)
			throw new Failure(State.ERR_GENERAL, "Missing " + key);
		try {
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
		} catch (NumberFormatException e) {
			throw new Failure(State.ERR_GENERAL, "Bad " + key);
		}
	}

	static String strArg(JSONObject req, String key) {
		return req.optString(key, "");
	}

	static JSONObject ok() {
		return new JSONObject();
	}

	static void fail(int code, String info) {
		throw new Failure(code, info);
	}

	static void spendGold(State.Player p, int amount) {
		if (p.gold < amount)
			fail(State.ERR_MONEY, "Not enough coins");
		p.gold -= amount;
	}

	static void spendCrystals(State st, State.Player p, int amount) {
		if (p.crystals < amount)
			fail(State.ERR_CASH, "Not enough crystals");
		if (amount != 0)
			st.addCrystals(p, -amount);
	}
}
