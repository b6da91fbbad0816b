package com.melrolio.dragon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;

import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MD5 check of the game's data and map files. Md5CheckThread reads every listed file; the hashes
 * go to the server with action 1107 (MD5_LIST), and a game starts only on a map whose file was
 * readable.
 */
public class MapVerifier {
    private static final String TAG = "MapVerifier.java";

    /** File name -> MD5 of the file as read from the assets; null until checked or when unreadable. */
    static final Map<String, String> expectedHashes = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    static volatile boolean verified = false;

    public static void startVerify() {
        verified = false;
        expectedHashes.clear();
        AssetManager assets = DragonApp.requireInstance().getAssets();
        try {
            for (String name : assets.list("map")) {
                if (name.endsWith(".map"))
                    expectedHashes.put(name, null);
            }
            for (String name : assets.list("data")) {
                // sub folders (data/unit) have no extension
                if (name.indexOf('.') > 0)
                    expectedHashes.put(name, null);
            }
            if (Arrays.asList(assets.list("data/unit")).contains("tank.cat"))
                expectedHashes.put("tank.cat", null);
        } catch (IOException e) {
            Logger.log(TAG, "Can not list the game files.", e);
        }
        new Md5CheckThread().start();
    }

    static boolean checkFileHash(String assetPath) {
        String name = assetPath.substring(assetPath.lastIndexOf('/') + 1);
        String hash = null;
        try {
            hash = StringFormatter.md5Of(DragonApp.requireInstance().getAssets().open(assetPath));
        } catch (IOException e) {
            Logger.log(TAG, "Can not read the file: " + assetPath, e);
        }
        expectedHashes.put(name, hash);
        return hash != null;
    }

    public static boolean isVerified() {
        return verified;
    }

    public static JSONObject getVerifiedJson() throws JSONException {
        JSONObject json = new JSONObject();
        synchronized (expectedHashes) {
            for (Map.Entry<String, String> entry : expectedHashes.entrySet()) {
                if (entry.getValue() != null)
                    json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /**
     * Gate before Dragon starts: refuses a map whose file was checked and found unreadable.
     */
    public static boolean checkMapIntent(Activity activity, Intent intent) {
        String name = intent.getStringExtra("GAME_MAP") + ".map";
        if (verified && expectedHashes.containsKey(name) && expectedHashes.get(name) == null) {
            Logger.warn(TAG, "The map file failed the check: " + name + " (" + activity.getClass().getSimpleName() + ")");
            return false;
        }
        return true;
    }
}
