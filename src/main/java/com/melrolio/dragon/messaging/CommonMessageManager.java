/*
 * Runs a background loop, one tick per second, that polls the server for shared data. While the
 * watchdog is on, every sixth tick asks for drag data (202), each tick asks for the version (801)
 * until it is fetched, and a counter paces chat list fetches (802). While the watchdog is off, the
 * loop only sends an empty message when NetManager2 has queued jobs. Each request is sent as
 * global, so replies reach onReceive or onFailed whatever screen is current, and those callbacks
 * update the state the loop reads.
 */
package com.melrolio.dragon.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.NetManager;
import com.melrolio.net.NetManager2;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import org.json.JSONObject;

public class CommonMessageManager implements ResponseListener, Runnable {

    private static volatile CommonMessageManager instance = null;

    private static int[] lock = new int[0];

    @SuppressWarnings("unused")
    private Handler handler = null;

    private Thread thread = null;

    private boolean running = false;

    /**
     * Counts ticks since the last resetState, and every value divisible by 6 is a drag tick.
     */
    private int tickCount;

    /**
     * Set by requestDragData and cleared after each sleep in run. While it is set, the watchdog
     * skips its own drag request.
     */
    private boolean dragRequested = false;

    /**
     * True from a watchdog 202 send until its reply or failure, so the watchdog sends no second
     * drag request meanwhile.
     */
    private boolean dragPending = false;

    private DragonBaseActivity activity = null;

    private MessageState versionState = MessageState.NONE;

    private MessageState chatState = MessageState.NONE;

    /**
     * Counts ticks spent in NONE, and the chat list is fetched when it reaches 10.
     */
    private int chatRetryCount = 0;

    /**
     * Guards chatState between the loop thread, forceChatFetch and the reply callbacks.
     */
    private final Object chatLock = new Object();

    private volatile boolean watchdogEnabled = false;

    public static CommonMessageManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CommonMessageManager();
                }
            }
        }
        return instance;
    }

    public static void saveNotifyVersion(Context context) {
        // Stores the city level and step, which the watchdog sends with each drag request, in
        // private preferences. loadNotifyVersion reads them back and uses 0 for either one that is
        // missing.
        SharedPreferences.Editor editor = context.getSharedPreferences("notify_version", 0).edit();
        editor.putInt("Version", GameState.getCityLevel());
        editor.putInt("BVersion", GameState.getInstance().getStep());
        editor.commit();
    }

    public static void loadNotifyVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("notify_version", 0);
        int version = preferences.getInt("Version", 0);
        int bVersion = preferences.getInt("BVersion", 0);
        GameState.setCityLevel(version);
        GameState.getInstance().setStep(bVersion);
    }

    /**
     * 重置标志位
     */
    private void resetState() {
        // Runs from the constructor and from start, and reloads the counters that drag requests
        // send. dragRequested and dragPending are left as they are.
        running = false;
        tickCount = 0;
        versionState = MessageState.NONE;
        chatState = MessageState.NONE;
        chatRetryCount = 0;
        loadNotifyVersion(DragonApp.requireInstance());
        watchdogEnabled = false;
    }

    private void requestVersion() {
        // Sends only from NONE, and a reply leaves the state at FETCHED. So the version is asked
        // for once per start, unless a failure sets NONE and the next tick sends again.
        if (versionState == MessageState.NONE) {
            ActionDispatcher.sendActionToRef(this, true, 801);
            versionState = MessageState.FETCHING;
        }
    }

    private void requestChatList() {
        // The sync sends the counters that the chat version reply (801) set.
        if (SettingsStore.isShowChat() && versionState == MessageState.FETCHED) {
            ActionDispatcher.sendActionToRef(this, true, 802);
        } else
            chatState = MessageState.FETCHED; // nothing sent: the timer tries again
    }

    private CommonMessageManager() {
        resetState();
    }

    public void setActivity(DragonBaseActivity activity) {
        this.activity = activity;
    }

    public void setWatchdog(boolean flag) {
        watchdogEnabled = flag;
    }

    /**
     * 开始运行消息循环<br>
     * <p/>
     * 负责处理此管理器执行时的逻辑.<br>
     *
     * @see #run()
     * @see #stop()
     */
    public void start() {
        synchronized (lock) {
            if (thread != null) {
                // The old thread is interrupted, so its sleep throws and its loop ends. resetState
                // then clears running, and a new thread is started.
                thread.interrupt();
            }
            resetState();
            if (!running) {
                Logger.log("CommonMessageManager.java", "Start the CommonMessageManager loop..");
                running = true;
                // create thread and start
                thread = new Thread(this);
                thread.start();
            }
            else {
                Logger.log("CommonMessageManager.java", "ReStart the CommonMessageManager loop..");
                thread.interrupt();
                thread = new Thread(this);
                thread.start();
            }
        }
    }

    /**
     * 停止运行消息循环<br>
     *
     * @see #start()
     * @see #run()
     */
    public void stop() {
        synchronized (lock) {
            if (running) {
                running = false;
                // The interrupt wakes the sleep in run, which breaks out of the loop.
                thread.interrupt();
                thread = null;
            }
        }
    }

    public DragonBaseActivity getActivity() {
        return activity;
    }

    public void requestDragData() {
        ActionDispatcher.sendActionToRef(this, true, 202);
        dragRequested = true;
    }

    public void forceChatFetch() {
        synchronized (chatLock) {
            // FETCHING makes the loop leave chat alone until a reply, a failure or a skipped send
            // sets FETCHED.
            chatState = MessageState.FETCHING;
            requestChatList();
        }

    }

    @Override
    public void onFailed(int action, String errorMessage, JSONObject extra, ActionResponse original) {
        switch (action) {
        case 801:
            // 漏抓失败，释放状态
            versionState = MessageState.NONE;
            break;

        case 802:
            synchronized (chatLock) {
                // 聊天抓取失败照样释放,让定时器重新调此方法
                chatState = MessageState.FETCHED;
            }
            Logger.log("CommonMessageManager.java", "on get chat list");
            break;

        case 202:
            // Lets the next sixth tick send a new drag request.
            dragPending = false;
            Logger.log("CommonMessageManager.java", "on drag data failed");
            break;
        default:
            Logger.log("CommonMessageManager.java", "on failed");
            break;
        }
    }

    @Override
    public void onReceive(int action, String message, JSONObject extra, ActionResponse original) {
        switch (action) {
        case 801: // get chat version
            versionState = MessageState.FETCHED;
            Logger.log("CommonMessageManager.java", "on fetch chat version success");
            break;
        case 802:// get chat list
            // The chat list goes to the listener set on GameMessageManager before chatState is
            // released.
            GameMessageManager.getInstance().getListener().onReceive(action, message, extra, original);
            synchronized (chatLock) {
                chatState = MessageState.FETCHED;
            }
            Logger.log("CommonMessageManager.java", "on get chat list");
            break;
        case 202:// drag
            dragPending = false;
            // The drag reply text is passed on as a net notification to the game's notifier.
            GameMessageManager.getInstance().onNetNotify(message);
            break;
        default:
            Logger.log("CommonMessageManager.java", "on success");
            break;
        }
    }

    @Override
    public void run() {
        while (running) {
            tickCount++;
            if (watchdogEnabled) {
                // With the watchdog on from the first tick, drag requests go out on ticks 6, 12,
                // 18 and so on.
                if (tickCount % 6 == 0) {
                    Logger.log("CommonMessageManager.java", "Watch dog remains jobs: " + NetManager2.getInstance().jobCount());
                    if (!dragRequested && !dragPending) {
                        dragPending = true;
                        ActionDispatcher.sendActionWithParams(this, true, 202, String.valueOf(GameState.getCityLevel()),
                                        String.valueOf(GameState.getInstance().getStep()));
                        Logger.log("CommonMessageManager.java", "To drag data..");
                    }
                }

                requestVersion();

                // 略作处理,保证请求和返回的时间间隔
                synchronized (chatLock) {
                    // Chat runs in a cycle: 10 ticks in NONE, then a fetch. On the tick after a
                    // reply or failure sets FETCHED, the state goes back to NONE with the count at
                    // 0. So a new fetch starts about 11 ticks after the previous one ends.
                    if (chatState == MessageState.NONE) {
                        chatRetryCount++;
                        if (chatRetryCount == 10) {
                            chatState = MessageState.FETCHING;
                            Logger.log("CommonMessageManager.java", "To fetch chat list data..");
                            requestChatList();
                        }
                    }
                    else if (chatState == MessageState.FETCHED) {
                        chatState = MessageState.NONE;
                        chatRetryCount = 0;
                    }
                    else if (chatState == MessageState.FETCHING) {

                    }
                }
            }
            else {
                // With the watchdog off, only queued network jobs cause a send, one empty message
                // per tick while jobCount is above 0.
                if (NetManager2.getInstance().jobCount() > 0) {
                    NetManager.sendEmptyMessage();
                }
            }

            try {
                Thread.sleep(1000);
                // Cleared only after a full sleep, so a requestDragData call holds back the
                // watchdog drag for the rest of the current tick.
                dragRequested = false;
            } catch (InterruptedException e) {
                Logger.log("CommonMessageManager.java", "Be interrupted.");
                break;
            }
        }
        Logger.log("CommonMessageManager.java", "Quit the thread.");
    }
}
