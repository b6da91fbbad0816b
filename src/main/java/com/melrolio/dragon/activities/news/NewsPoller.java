/*
 * Polls the server for news on its own thread between start() and stop(), in rounds a minute
 * apart. Each round sends action 1224 with the highest known id, unless an earlier request is
 * still pending; onReceive and onFailed clear that flag. Reply entries above NewsCache.lastNewsId
 * raise it as they are read, and they go together to NewsEntry.addNews.
 */
package com.melrolio.dragon.activities.news;

import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.NewsEntry;
import com.melrolio.dragon.model.NewsType;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game server for news once a minute while the main screen lives (action 1224, sent
 * straight through NetManager like the login calls): request LAST_NEWS_ID = NewsCache.lastNewsId;
 * reply NEWS_LIST?[{ID, TYPE (NewsType ordinal), TITLE, SUMMARY, URL, IMAGE_URL, ACTION_URL,
 * PING_URL, LINK_URL, PINNED(bool), EXPIRE_TIME (epoch seconds), PRIORITY}]. Entries above the
 * last id are handed to NewsEntry.addNews.
 */
public class NewsPoller implements Runnable, ResponseListener {
    private static final String TAG = "NewsPoller.java";
    public static final int ACTION_NEWS_LIST = 1224;
    /**
     * 60 * 1000 = 60000 ms, one minute between rounds.
     */
    private static final long POLL_INTERVAL = 60 * 1000;

    private static NewsPoller instance = null;

    private Thread thread = null;
    /**
     * Volatile because start/stop write it on the caller's thread while the poll thread reads it.
     */
    private volatile boolean running = false;
    /**
     * Set just before a send and cleared by either callback; volatile because the callbacks may
     * run on a thread other than the loop's.
     */
    private volatile boolean pending = false;

    private NewsPoller() {
    }

    public static synchronized void start() {
        if (instance == null) {
            instance = new NewsPoller();
        }
        if (!instance.running) {
            instance.running = true;
            instance.thread = new Thread(instance);
            instance.thread.start();
        }
    }

    public static synchronized void stop() {
        if (instance != null && instance.running) {
            instance.running = false;
            // The interrupt wakes the sleep, so run() returns at once rather than after up to a
            // minute.
            instance.thread.interrupt();
            instance.thread = null;
        }
    }

    @Override
    public void run() {
        while (running) {
            // One request at a time; a reply that never comes is failed by NetManager2's watchdog.
            if (!pending) {
                try {
                    JSONObject request = NetManager.buildAuthContext(ACTION_NEWS_LIST);
                    request.put("LAST_NEWS_ID", NewsCache.lastNewsId);
                    // Set before sending, so a quick reply clears it afterwards instead of being
                    // overwritten.
                    pending = true;
                    NetManager.sendToServer(request, this);
                } catch (IllegalStateException e) {
                    pending = false;
                    Logger.debug(TAG, "Not logged in, news skipped.");
                } catch (JSONException e) {
                    pending = false;
                    Logger.error(TAG, "Can not build the news request.", e);
                }
            }
            try {
                // The first request goes out at once; later rounds follow a minute apart.
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onReceive(int code, String jsonString, JSONObject attachedData,
                          ActionResponse actionResponse) {
        // Cleared even for an unsuccessful or empty reply, so the next round can ask again.
        pending = false;
        if (!actionResponse.success) {
            return;
        }
        JSONArray list = actionResponse.extra.optJSONArray("NEWS_LIST");
        if (list == null) {
            return;
        }
        ArrayList<NewsEntry> items = new ArrayList<NewsEntry>();
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                int id = json.getInt("ID");
                // Same rule as NewsEntry.loadNews: only ids above the highest one known.
                if (id <= NewsCache.lastNewsId) {
                    continue;
                }
                // Raised before the type check, so an entry skipped below is not asked for again.
                // Example: last id 10 and reply ids 11, 9, 12 keep 11 and 12 and leave it at 12;
                // with ids 12, 11 only 12 is kept.
                NewsCache.lastNewsId = id;
                NewsEntry entry = new NewsEntry();
                entry.setId(id);
                int type = json.getInt("TYPE");
                // TYPE is an enum ordinal and must lie in 0 to values().length - 1.
                if (type < 0 || type >= NewsType.values().length) {
                    Logger.debug(TAG, "Unknown news type, entry skipped.");
                    continue;
                }
                entry.setType(NewsType.values()[type]);
                // TITLE, SUMMARY, URL and EXPIRE_TIME, like ID and TYPE, are required; a missing
                // one throws and ends the parse, while the opt fields fall back to org.json
                // defaults.
                entry.setTitle(json.getString("TITLE"));
                entry.setSummary(json.getString("SUMMARY"));
                entry.setUrl(json.getString("URL"));
                entry.setImageUrl(json.optString("IMAGE_URL"));
                entry.setActionUrl(json.optString("ACTION_URL"));
                // The detail screen reads the ping URL from extraA and the link from extraB.
                entry.setExtraA(json.optString("PING_URL"));
                entry.setExtraB(json.optString("LINK_URL"));
                entry.setPinned(json.optBoolean("PINNED"));
                entry.setExpireTime(json.getInt("EXPIRE_TIME"));
                entry.setPriority(json.optInt("PRIORITY"));
                items.add(entry);
            }
        } catch (JSONException e) {
            // Entries read before the failure are still added below, and lastNewsId keeps the
            // value it reached.
            Logger.error(TAG, "Can not parse the news list.", e);
        }
        if (items.size() > 0) {
            NewsEntry.addNews(items);
        }
    }

    @Override
    public void onFailed(int code, String jsonString, JSONObject attachedData,
                         ActionResponse actionResponse) {
        pending = false;
    }
}
