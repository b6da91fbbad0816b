/*
 * Describes one news or ad entry and keeps the whole set in a private app file, news.db, as a
 * sequence of binary records. loadNews reads the file, keeps records whose ids climb above
 * NewsCache.lastNewsId, drops expired ones and rewrites the file if any were dropped. On any
 * failure it deletes the file and returns an empty list. addNews appends entries to both the file
 * and the in-memory list and queues pinned ones on MainActivity.newsQueue. saveNews writes fields
 * in exactly the order loadNews reads them, so the two must change together.
 */
package com.melrolio.dragon.model;

import android.content.Context;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.activities.news.NewsCache;
import com.melrolio.dragon.activities.news.NewsMainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsEntry implements Serializable {
    private int id;
    private NewsType type;
    private String title;
    private boolean pinned;
    private int expireTime;
    private int priority;
    private String summary;
    private String url;
    private String imageUrl;
    private String actionUrl;
    private String extraA;
    private String extraB;
    private String extraC;

    public static List loadNews() {
        ArrayList listeners = new ArrayList();
        DataInputStream in = null;
        // Current time in whole seconds, the unit expireTime is compared in.
        int now = (int) (System.currentTimeMillis() / 1000L);
        try {
            in = new DataInputStream(DragonApp.requireInstance().openFileInput("news.db"));
            // read() consumes the single lead byte that saveNews writes before each record, and it
            // returns -1 only at end of file, which ends the loop.
            while (in.read() >= 0) {
                int magic = in.readInt();
                // every record starts with this marker
                if (magic != -19088744) {
                    throw new IOException();
                }
                NewsEntry entry = new NewsEntry();
                entry.id = in.readInt();
                entry.priority = in.readInt();
                entry.expireTime = in.readInt();
                entry.title = in.readUTF();
                entry.summary = in.readUTF();
                entry.url = in.readUTF();
                entry.imageUrl = in.readUTF();
                entry.actionUrl = in.readUTF();
                // The byte is an ordinal of NewsType; a value outside its range throws, and the
                // catch below discards the whole load.
                entry.type = NewsType.values()[in.readByte()];
                entry.pinned = in.readBoolean();
                entry.extraA = in.readUTF();
                entry.extraB = in.readUTF();
                entry.extraC = in.readUTF();
                // lastNewsId is raised as records are read and is not reset first, so a record is
                // kept only if its id beats every earlier one. With lastNewsId 0 and ids 3, 5, 4
                // in the file, 3 and 5 are kept and 4 is dropped.
                if (entry.id > NewsCache.lastNewsId) {
                    NewsCache.lastNewsId = entry.id;

                    listeners.add(entry);
                }
            }
            in.close();

            boolean saveDirty = false;
            // Walks backwards so that removing an element does not shift the ones still to be
            // visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                NewsEntry entry = (NewsEntry) listeners.get(i);
                if (entry.expireTime <= now) {
                    listeners.remove(i);
                    saveDirty = true;
                }
            }


            // The file is rewritten only when something expired, and then only with the entries
            // kept above.
            if (saveDirty) {
                saveNews(listeners);
            }
        } catch (Exception e) {
            listeners.clear();
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e1) {

                }
            }
            deleteNewsFile();
            NewsCache.lastNewsId = 0;
        }
        return listeners;
    }

    public static void addNews(ArrayList<NewsEntry> items) {
        // Copies the current in-memory list first so the file gets old and new entries together.
        // The in-memory list is extended only after the write attempt, whether or not the write
        // succeeded.
        ArrayList allListeners = new ArrayList(GameState.getNews());

        allListeners.addAll(items);
        saveNews(allListeners);
        GameState.getNews().addAll(items);
        for (NewsEntry entry : items) {
            if (entry.pinned) {
                MainActivity.newsQueue.add(entry);
            }
        }
        NewsMainActivity.needsRefresh.set(true);
    }

    private static void saveNews(List entries) {
        DataOutputStream o = null;
        try {
            o = new DataOutputStream(
                    DragonApp.requireInstance().openFileOutput("news.db", Context.MODE_PRIVATE)
            );
            for (Iterator it = entries.iterator(); it.hasNext(); ) {
                NewsEntry entry = (NewsEntry) it.next();
                o.write(0);
                o.writeInt(-19088744);
                o.writeInt(entry.id);
                o.writeInt(entry.priority);
                o.writeInt(entry.expireTime);
                o.writeUTF(entry.title);
                o.writeUTF(entry.summary);
                o.writeUTF(entry.url);
                o.writeUTF(entry.imageUrl);
                o.writeUTF(entry.actionUrl);
                // Stored as one byte that loadNews maps back through NewsType.values(), so
                // reordering the enum changes what old files decode to.
                o.writeByte(entry.type.ordinal());
                o.writeBoolean(entry.pinned);
                o.writeUTF(entry.extraA);
                o.writeUTF(entry.extraB);
                o.writeUTF(entry.extraC);

            }
            o.flush();
            o.close();
        } catch (Exception e) {
            if (o != null) {
                try {
                    o.close();
                } catch (Exception e1) {

                }
            }
        }
    }

    private static void deleteNewsFile() {
        DragonApp.requireInstance().deleteFile("news.db");
    }

    public NewsEntry() {
        // The extras default to empty strings so saveNews can write an entry whose extras were
        // never set.
        extraA = "";
        extraB = "";
        extraC = "";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(NewsType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setExtraA(String extraA) {
        this.extraA = extraA;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setExtraB(String extraB) {
        this.extraB = extraB;
    }

    public String getExtraA() {
        return extraA;
    }

    public void setExtraC(String extraC) {
        this.extraC = extraC;
    }

    public String getExtraB() {
        return extraB;
    }
}
