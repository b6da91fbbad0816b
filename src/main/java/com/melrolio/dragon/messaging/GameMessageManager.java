/*
 * Singleton that sends requests to the server and routes their replies. sendActionTo takes the
 * action id from NetManager's auth context and has the HandlerRegistry handler for the type build
 * the request for the given listener. sendAction names this manager as that listener, and its
 * onReceive and onFailed pass the original ActionResponse to ActionDispatcher.handleResult. Server
 * notifications and game notices go to the IOnNotify set by setNotifier.
 */
package com.melrolio.dragon.messaging;

import com.melrolio.dragon.net.handler.HandlerRegistry;
import com.melrolio.dragon.ui.IOnNotify;
import com.melrolio.net.NetManager;
import com.melrolio.net.NetNotifyListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMessageManager implements NetNotifyListener, ResponseListener {
    private static volatile GameMessageManager instance = null;

    private static int[] lock = new int[0];

    /**
     * Set by setListener, and CommonMessageManager hands chat list replies to it.
     */
    private ResponseListener listener = null;

    private IOnNotify notifier = null;

    public static GameMessageManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GameMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求操作<br>
     * <p/>
     * 方便的接口函数,用来向服务器发送请求<br>
     *
     * @param type:    int.请求的类型
     * @param request: String.可选参数.请求内容
     * @return long.action的id号
     * @see #sendActionTo(ResponseListener, int, String...)
     */
    public long sendAction(int type, String... request) {
        return sendActionTo(this, type, request);
    }

    /**
     * 请求操作<br>
     * <p/>
     * 向服务器发送请求的接口函数.<br>
     *
     * @param listener: ResponseListener.此请求所针对的处理器
     * @param type:     int.请求的类型
     * @param request:  String.可选参数.请求的内容
     * @return long.action的id号
     * @see #sendAction(int, String...)
     */
    public long sendActionTo(ResponseListener listener, int type, String... request) {
        JSONObject context = NetManager.buildAuthContext(type);
        // Stays -1 when the context has no readable ACTION_KEY.
        long id = -1;
        try {
            id = context.getLong("ACTION_KEY");
        } catch (JSONException e) {
            Logger.log("GameMessageManager.java", "Can not fetch action id.Must NOT failed here.", e);
        }
        try {
            // A JSONException while building is logged and the id is still returned, so the caller
            // registers a pending request either way.
            HandlerRegistry.getHandler(type).buildRequest(context, listener, request);
        } catch (JSONException e) {
            Logger.log("GameMessageManager.java", "Can not generate context pakage.JSON cause exception.", e);
        }
        return id;
    }

    public synchronized void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    public void setNotifier(IOnNotify notifier) {
        this.notifier = notifier;
    }

    public void notifyGame(Object... params) {
        // Posts under code 39319, while onNetNotify uses 39317 for server text. notifier must be
        // set before either is called.
        notifier.postNotify(39319, params);
    }

    public void release() {
    }

    private GameMessageManager() {
    }

    public ResponseListener getListener() {
        return listener;
    }

    public IOnNotify getNotifier() {
        return notifier;
    }

    @Override
    public void onFailed(int action, String errorMessage, JSONObject extra, ActionResponse original) {
        // Success and failure both go to handleResult, which reads the success flag to pick the
        // callback.
        ActionDispatcher.handleResult(original);
    }

    @Override
    public synchronized void onNetNotify(String content) {
        notifier.postNotify(39317, content);
    }

    @Override
    public void onReceive(int action, String message, JSONObject extra, ActionResponse original) {
        Logger.log("GameMessageManager.java", "GameMessageManager on receive,action: " + action);
        ActionDispatcher.handleResult(original);
    }
}
