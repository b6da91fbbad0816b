/*
 * Builds the JSON requests for logging in, entering the game and fetching the server list, and
 * sends them through NetManager. Each request starts from NetManager.buildContext or
 * buildAuthContext, then gets RegionID, DeviceID, Platform 1001 and NetManager.addDeviceInfo. Most
 * requests go out with sendRequest and the game key; registerAccount uses sendToServer instead.
 * Responses pass through wrapper callbacks (RegisterCallback, ServerListCallback,
 * PassportLoginCallback) that cache results and then call the caller's listener. State shared
 * through NetManager's statics, mainly the user name and the gc fields, decides which path
 * autoLogin takes and which fields are added.
 */
package com.melrolio.net;

import com.melrolio.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetLoginUtil {

	/**
	 * Logs in with the stored account, the token or by fetching the server
	 * list first.
	 * 
	 * @param listener
	 *            notified with onReceive or onFailed
	 */
	public final static void autoLogin(ResponseListener listener)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			JSONException {
		// The order of the checks sets priority: stored login info wins, then a non-negative
		// gcType, and otherwise the server list is fetched with FETCH_URL false.
		if (NetManager.loadLoginInfo()) {
			// Register with the stored user name and an empty password.
			registerAccount(NetManager.getUserName(), "", listener);
		} else if (NetManager.gcType >= 0) {
			loginWithToken(listener);
		} else {
			fetchServerList(listener, false);
		}
	}

	/**
	 * Enter game.
	 * 
	 * @param listener
	 * @param serverId
	 *            server to enter, or -1 to send none
	 * @throws JSONException
	 */
	public final static void enterGame(ResponseListener listener, int serverId)
			throws JSONException {
		// On success RegisterCallback caches the login data, calls the listener's onReceive and
		// then sends registerAccount with the stored user name.
		RegisterCallback registerCallback = new RegisterCallback(listener);
		JSONObject context = NetManager.buildContext(102, "");
		context.put("RegionID", NetManager.getLanguage2());
		context.put("DeviceID", NetManager.getDeviceId2());
		context.put("HarborID", 0);
		context.put("CareerID", 0);
		context.put("Platform", 1001);
		// -1 leaves out the SID key entirely; any other value, 0 included, is sent as given.
		if (serverId != -1) {
			context.put("SID", serverId);
		}
		NetManager.addDeviceInfo(context);
		NetManager.sendRequest(context, NetManager.getGameKey(),
				registerCallback);
	}

	public final static void fetchServerList(ResponseListener listener,
			boolean fetchServerUrl) throws JSONException {
		// ServerListCallback stores the parsed servers in GameState before the listener hears of
		// success.
		ServerListCallback registerCallback = new ServerListCallback(listener);
		JSONObject context = NetManager.buildContext(112, "");
		context.put("RegionID", NetManager.getLanguage2());
		context.put("DeviceID", NetManager.getDeviceId2());
		context.put("Platform", 1001);
		NetManager.addDeviceInfo(context);
		context.put("FETCH_URL", fetchServerUrl);
		NetManager.sendRequest(context, NetManager.getGameKey(),
				registerCallback);
	}

	/**
	 * Login by password, then register the account.
	 */
	public final static void loginPassport(final String userName,
			final String password, final ResponseListener listener) {
		// The callback keeps the name and password so that, after the password login succeeds, it
		// can call registerAccount with the same credentials.
		PassportLoginCallback callback = new PassportLoginCallback(userName,
				password, listener);
		try {
			// Exceptions thrown while building or sending the request are only logged here, so the
			// listener gets neither onReceive nor onFailed in that case.
			loginByPassword(userName, password, callback);
		} catch (Exception e) {
			Logger.error("NetLoginUtil.java", "Post action failed.", e);
		}
	}

	/**
	 * When gcType is negative the request is left unchanged; loginWithToken and the private
	 * loginByPassword call this, but enterGame, fetchServerList and registerAccount do not.
	 */
	private static void appendGcInfo(JSONObject request) throws JSONException {
		if (NetManager.gcType >= 0) {
			request.put("GCType", NetManager.gcType);
			request.put("GCName", NetManager.gcName);
			request.put("Token", NetManager.gcTag);
		}
	}

	public final static void loginWithToken(ResponseListener listener)
			throws JSONException {
		// Log in with the stored name and auth key instead of a password.
		JSONObject context = NetManager.buildContext(101, "");
		// Name and AUTH_KEY come from NetManager's stored state, so a login must already have set
		// them.
		context.put("Name", NetManager.getUserName());
		context.put("AUTH_KEY", NetManager.getAuthKey());
		context.put("RegionID", NetManager.getLanguage2());
		context.put("DeviceID", NetManager.getDeviceId2());
		context.put("Platform", 1001);
		NetManager.addDeviceInfo(context);
		appendGcInfo(context);
		NetManager.sendRequest(context, NetManager.getGameKey(), listener);
	}

	/**
	 * Passport login again after the game server refused the stored login: the stored name and
	 * auth key stand in for the password.
	 */
	public final static void loginByPassword(ResponseListener listener) throws JSONException {
		// Only delegates to loginWithToken; the one-argument signature keeps it apart from the
		// private three-argument loginByPassword.
		loginWithToken(listener);
	}

	static final void registerAccount(final String userName,
			final String password, final ResponseListener listener)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			JSONException {

		// The user name is stored before the request is built, so NetManager keeps it even if a
		// later step throws.
		NetManager.setUserName(userName);

		// Unlike the other requests here, this one uses buildAuthContext and goes out through
		// sendToServer rather than sendRequest with the game key.
		final JSONObject request = NetManager.buildAuthContext(104);
		request.put("Name", userName);
		// getBytes() uses the platform default charset; an empty password gives zero-length input.
		byte[] md5 = SignatureUtil.computeSignature(password.getBytes(),
				password.getBytes().length, false);
		// The resulting byte array is decoded as UTF-8 text before being put in the request.
		request.put("Password", new String(md5, "UTF-8"));
		request.put("RegionID", NetManager.getLanguage2());
		request.put("DeviceID", NetManager.getDeviceId2());
		request.put("Platform", 1001);
		NetManager.addDeviceInfo(request);

		NetManager.sendToServer(request, listener);
	}

	private final static void loginByPassword(final String userName,
			final String password, final ResponseListener listener)
			throws UnsupportedEncodingException, NoSuchAlgorithmException,
			JSONException {

		NetManager.setUserName(userName);

		// Same fields as registerAccount, but it uses buildContext(101, ""), adds the gc fields
		// and sends with the game key.
		final JSONObject request = NetManager.buildContext(101, "");
		request.put("Name", userName);
		byte[] md5 = SignatureUtil.computeSignature(password.getBytes(),
				password.getBytes().length, false);
		request.put("Password", new String(md5, "UTF-8"));
		request.put("RegionID", NetManager.getLanguage2());
		request.put("DeviceID", NetManager.getDeviceId2());
		request.put("Platform", 1001);
		NetManager.addDeviceInfo(request);
		appendGcInfo(request);
		NetManager.sendRequest(request, NetManager.getGameKey(), listener);
	}
}
