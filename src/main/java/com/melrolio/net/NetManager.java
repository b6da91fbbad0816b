/*
 * Holds the client's network session as static state, and builds, sends and saves it. init must
 * run first: it records the application, game ids, version code and device id, and raises a play
 * counter kept in shared preferences. Login then supplies the server URL and auth key, either from
 * a server reply through parseLoginResponse or from the saved file through loadLoginInfo.
 * buildAuthContext and sendToServer throw until that has happened. Each context takes a fresh key
 * from one synchronized counter, and sendRequest hands the JSON to a NetPackage running as a
 * background task.
 */
package com.melrolio.net;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.util.Logger;
import com.melrolio.util.StringCodec;
import com.melrolio.util.StringFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

    private static String gameKey = null;
    private static String appUrl = null;
    private static String userName = null;
    private static String pendingName = null;
    private static String authKey = null;
    /**
     * Stays -1 until init sets it: from the package info, to 1 with no application, or to 0 when
     * the package lookup fails.
     */
    private static int versionCode = -1;
    private static String gameId = null;
    private static String deviceId = null;
    private static int gameplayId = 0;

    private static NetNotifyListener notifyListener = null;

    /**
     * Seeded by init and advanced only through nextActionKey, so action keys count upward within a
     * session.
     */
    private static long actionCounter = 0;

    private static Application application = null;//used for the version code, the device id and the stored login info

    /**
     * Saved with the login info; loadLoginInfo accepts a stored login only when these equal the
     * saved GCType and GCName.
     */
    static int gcType = -1;
    static String gcName = "";
    static String gcTag = "";


    private final static ResponseListener nullListener = new NullResponseListener();

    /**
     * ACTION_COM 0 means success: Url and AUTH_KEY become the session's server info, and Name
     * replaces the user name only when present and not null. The whole login is then written to
     * disk. Any other code takes the server's ExtraInfo as the message. A missing field logs the
     * JSONException and returns the response as filled up to that point.
     */
    public static ActionResponse parseLoginResponse(JSONObject jsonObject) {
        ActionResponse response = new ActionResponse();
        try {
            int ec = jsonObject.getInt("ACTION_COM");
            response.errorCode = ec;
            if (ec == 0) {
                response.success = true;
                NetManager.saveServerInfo(jsonObject.getString("Url"), jsonObject.getString("AUTH_KEY"));
                if (!jsonObject.isNull("Name")) {
                    NetManager.setUserName(jsonObject.getString("Name"));
                }
                saveLoginInfo();
                Logger.log("NetManager.java", "AppURL: " + appUrl, new Object[0]);
            } else {
                response.success = false;
                response.setMessage(jsonObject.getString("ExtraInfo"));
                Logger.warn("NetManager.java", "Login failed cause: " + ec);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Tries the telephony device id first, and falls back to the secure ANDROID_ID when that
     * throws or yields nothing. A non-null result is right-padded with 'x' to at least 12
     * characters, so a 6-character id gains six x's. Null comes back only when both sources give
     * null.
     */
    private static String resolveDeviceId(Application application2) {
        String did = null;
        if (did == null || did.length() < 1) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) application2.getSystemService("phone");
                did = telephonyManager.getDeviceId();
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }

        }
        if (did == null || did.length() < 1) {
            try {
                did = Settings.Secure.getString(application2.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e2) {
                Logger.log(e2.getMessage());
            }

        }
        if (did != null) {
            for (int i = did.length(); i < 12; i++)
                did += 'x';
        }
        return did;
    }

    /**
     * authKey is set only through saveServerInfo, so this throws IllegalStateException until a
     * login has completed.
     */
    public static JSONObject buildAuthContext(int action) {
        if (authKey == null) {
            throw new IllegalStateException("AuthKey should not be null.May be you should perform the login atcion first.");
        }
        return buildContext(action, authKey);
    }

    /**
     * Every call uses up one action key, even when building the JSON fails and null is returned.
     */
    public static JSONObject buildContext(int action, String authKey) {
        long actionId = nextActionKey();
        JSONObject ret = new JSONObject();
        try {
            ret.put("GAMEPLAY_ID", getGameplayId());
            ret.put("ACTION", action);
            ret.put("ACTION_KEY", actionId);
            ret.put("AUTH_KEY", authKey);
        } catch (JSONException e) {
            Logger.log("NetManager.java", "Failed to create context.", e);
            ret = null;
        }
        return ret;
    }

    /**
     * Stops the NetManager2 instance and clears the session and device fields. The gameplay id,
     * action counter, notify listener and gc fields keep their values, so init and login must run
     * again before sending or saving.
     */
    public static void reset() {
        NetManager2.getInstance().stop();
        application = null;
        gameKey = null;
        appUrl = null;
        userName = null;
        pendingName = null;
        authKey = null;
        versionCode = -1;
        gameId = null;
        deviceId = null;
    }

    public static void init(Application application, NetNotifyListener notifyListener,
                            String gameId, String gameKey) {

        NetManager.notifyListener = notifyListener;

        // Low 24 bits of the clock, a value from 0 to 16,777,215; keys then count up from there.
        actionCounter = System.currentTimeMillis() & 0xFFFFFF;//24 bit

        NetManager.application = application;
        NetManager.gameKey = gameKey;
        // Clearing these means every init needs a fresh login or loadLoginInfo before
        // authenticated sends.
        authKey = null;
        appUrl = null;
        try {
            if (application != null) {
                PackageManager manager = application.getPackageManager();
                PackageInfo info = manager.getPackageInfo(application.getPackageName(), 0);
                versionCode = info.versionCode;
            } else {
                versionCode = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
            Logger.log("NetManager.java", "Can not found the version code.", e);
        }
        if (application != null) {
            deviceId = resolveDeviceId(application);
        }
        NetManager.gameId = gameId;

        // The stored GAMEPLAY_ID goes up by one on each init: a stored 4 gives 5, and an absent
        // entry gives 1. Without an application, the previous value is kept.
        if (application != null) {
            SharedPreferences sharedPreferences = application.getSharedPreferences("login_record", Application.MODE_PRIVATE);
            if (sharedPreferences.contains("GAMEPLAY_ID")) {
                gameplayId = sharedPreferences.getInt("GAMEPLAY_ID", 0);
            } else {
                gameplayId = 0;
            }
            gameplayId ++;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("GAMEPLAY_ID", gameplayId);
            editor.commit();
        }
    }

    public static void setUserName(String userName) {
        NetManager.userName = userName;
    }

    public static void sendToServer(JSONObject requestString, ResponseListener listener) {
        if (appUrl == null) {
            throw new IllegalStateException("App Url should not be null.May be you should perform the login atcion first.");
        }
        sendRequest(requestString, appUrl, listener);
    }

    /*
     **The request object must have an ACTION and an ACTION_KEY.
     */
    public static void sendRequest(JSONObject req, String url, ResponseListener listener) {
        // The NetPackage constructor throws RuntimeException when ACTION or ACTION_KEY is missing,
        // so that error surfaces here on the caller's thread. The listener callbacks later run on
        // the task's background thread.
        NetPackage np = new NetPackage(req, url, listener);
        np.execute(new Void[0]);
    }

    public static boolean saveServerInfo(String appUrl, String authKey) {
        NetManager.appUrl = appUrl;
        NetManager.authKey = authKey;
        return true;
    }

    public static void addDeviceInfo(JSONObject jsonObject) throws JSONException {
        // CountryCode takes the whole default locale string, such as en_US, while LanguageCode
        // takes only its language part, en.
        jsonObject.put("DeviceType", 2);
        jsonObject.put("CountryCode", Locale.getDefault().toString());
        jsonObject.put("LanguageCode", Locale.getDefault().getLanguage());
        jsonObject.put("AppVersion", "1.6.1");
        jsonObject.put("OSVersion", android.os.Build.VERSION.RELEASE);
        jsonObject.put("DeviceName", android.os.Build.MODEL);

        jsonObject.put("GameID", getGameId());
    }

    /**
     * Writes Name, Url, AUTH_KEY, GCType and GCName as one JSON string, passed through
     * StringCodec.encryptDes, into the app-private file .nimbo, replacing any earlier content. Any
     * failure, including a null application before init, is logged and gives false.
     */
    public static boolean saveLoginInfo() {
        boolean success = false;
        JSONObject loginInfo = new JSONObject();

        FileOutputStream out = null;
        try {
            // org.json drops a key whose value is null, so a null user name leaves Name out;
            // loadLoginInfo reads that as no name.
            loginInfo.put("Name", NetManager.userName);
            loginInfo.put("Url", NetManager.appUrl);
            loginInfo.put("AUTH_KEY", NetManager.authKey);

            loginInfo.put("GCType", gcType);
            loginInfo.put("GCName", gcName);

            byte[] data = StringCodec.encryptDes(loginInfo.toString());

            out = application.openFileOutput(".nimbo", Context.MODE_PRIVATE);
            out.write(data);
            out.flush();
            success = true;
        } catch (Exception e) {
            Logger.log("NetManager.java", "Can not save the login info.", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.warn("NetManager.java", "Could not close file.");
                }
            }
        }
        return success;
    }

    /**
     * Restores the session only when the saved GCType and GCName equal the current gcType and
     * gcName; a mismatch returns false and leaves the session as it was. A missing file, a failed
     * decode, or a missing Url or AUTH_KEY also gives false.
     */
    public static boolean loadLoginInfo() {
        boolean loadSuccess = false;
        FileInputStream in = null;
        try {
            in = application.openFileInput(".nimbo");
            byte[] data = StringFormatter.readBytes(in, -1);
            String str = StringCodec.decryptDes(data);

            JSONObject aMe = new JSONObject(str);

            int oldGCType = aMe.optInt("GCType", -1);
            String oldGCName = aMe.optString("GCName", "");

            if (gcType == oldGCType && oldGCName.equals(gcName)) {
                NetManager.saveServerInfo(aMe.getString("Url"), aMe.getString("AUTH_KEY"));
                NetManager.setUserName(aMe.isNull("Name") ? null : aMe.getString("Name"));
                loadSuccess = true;
            }
        } catch (Exception e) {
            Logger.log("NetManager.java", "Can not load the login info.", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.log("NetManager.java", "Could not close file.", new Object[0]);
                }
            }
        }
        return loadSuccess;
    }

    /**
     * Returns the result of Context.deleteFile, which is false when no file existed. A null
     * application is caught and also gives false.
     */
    public static boolean deleteLoginInfo() {
        boolean deleted = false;
        try {
            deleted = application.deleteFile(".nimbo");
        } catch (Exception e) {
            Logger.log("NetManager.java", "Can not delete the login info.", e);
        } finally {
            Logger.log("NetManager.java", "Deleted login info file.", new Object[0]);
        }
        return deleted;
    }

    public static NetNotifyListener getNotifyListener() {
        return notifyListener;
    }

    /**
     * Synchronized so that concurrent builders never get the same key. The post-increment returns
     * the current value, so a counter at 500 returns 500 and then holds 501.
     */
    public static synchronized long nextActionKey() {
        return actionCounter++;
    }
	
	/**
	 * Posts action 0, which NetPackage never registers as a job, and only once a server URL is
	 * known; the reply goes to the listener that ignores it. The empty auth key passed to
	 * buildContext is overwritten with the real one. If adding a field fails, whatever was built
	 * so far is still sent.
	 */
	public static final void sendEmptyMessage() {
        if (NetManager.getAppUrl() != null) {
            JSONObject context = NetManager.buildContext(0, "");
            try {
                context.put("Name", NetManager.getUserName());
                context.put("AUTH_KEY", NetManager.getAuthKey());
                context.put("RegionID", getLanguage2());
                context.put("DeviceID", getDeviceId2());
                context.put("Platform", 1001);
                NetManager.addDeviceInfo(context);
            } catch (Exception e) {
                Logger.log("NetManager.java", "Failed to send empty message", e);
            }
            NetManager.sendRequest(context, NetManager.getAppUrl(), nullListener);
        }
    }

    public static String getUserName() {
        return userName;
    }

    public static String getGameKey() {
        return gameKey;
    }

    public static String getAppUrl() {
        return appUrl;
    }

    public static String getAuthKey() {
        return authKey;
    }

    public static int getGameplayId() {
        return gameplayId;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId2() {
        return deviceId;
    }

    public static String getGameId() {
        return NetManager.gameId;
    }
}
