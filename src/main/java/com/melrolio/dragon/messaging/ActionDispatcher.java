/*
 * Routes each server reply back to the listener that sent the request. A send asks
 * GameMessageManager for an action id and records a PendingRequest under it, bound to the current
 * ref or, for global sends, to "Common". handleResult looks up the request and follows its ref's
 * mode. Regular refs and global requests are answered at once, paused refs have the reply parked,
 * and ignored refs drop it. startRef makes a ref current and replays its parked replies, pauseRef
 * holds a ref's replies, and destroyRef discards its parked replies and pending requests.
 */
package com.melrolio.dragon.messaging;

import com.melrolio.dragon.model.GameState;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ActionDispatcher {
    /**
     * Net battle result report (DamageReportCommand), used as a case label by the result screens.
     */
    public static final int REQ_GAMECOMPLETE = 1606;

    /**
     * The ref that non-global sends bind to. Only startRef sets it, and it is null until startRef
     * is first called.
     */
    private static String currentRef = null;

    /**
     * Maps an action id (Long) to the PendingRequest waiting for its reply. An entry leaves on
     * delivery or through destroyRef.
     */
    private final static ConcurrentHashMap pendingRequests = new ConcurrentHashMap();

    /**
     * Maps a ref to its HandleMode, written by startRef, pauseRef and destroyRef.
     */
    private final static ConcurrentHashMap refModes = new ConcurrentHashMap();

    /**
     * Maps a ref to a map of action id to parked ActionResponse, filled while the ref is
     * WAIT_FOR_HANDLE. handleResult parks and startRef drains under this map's own monitor.
     */
    private final static ConcurrentHashMap unhandledResults = new ConcurrentHashMap();

    public static String getCurrentRef() {
        return currentRef;
    }

    public static void sendAction(ResponseListener listener, int action) {
        sendActionWithParams(listener, false, action);
    }

    /**
     * Each parameter becomes text through String.valueOf, so (5, true, null) becomes "5", "true",
     * "null".
     */
    public static void sendActionWithArgs(ResponseListener listener, int action, Object... params) {
        String[] sa = new String[params.length];
        for (int n = 0; n < params.length; n++) {
            sa[n] = String.valueOf(params[n]);
        }
        sendActionWithParams(listener, false, action, sa);
    }

    /**
     * Binds to "Common" when global is true and to currentRef otherwise, and sends no parameters.
     */
    public static void sendActionToRef(ResponseListener listener, boolean global, int action) {
        sendActionWithParams(listener, global, action);
    }

    /**
     * synchronized with the lookup in handleResult, so a reply that arrives before the request is
     * registered waits for the registration instead of being dropped.
     */
    public static synchronized void sendActionWithParams(ResponseListener listener, boolean global, int action, String... params) {
        Logger.log("CommunicationHelper.java", "To request action: " + action + " bind to handler: " + currentRef);
        Logger.log("CommunicationHelper.java", "param size: " + params.length);
        try {
            // If sending throws IllegalStateException, nothing is registered and the failure is
            // only logged.
            long actionid = GameMessageManager.getInstance().sendAction(action, params);
            if (global) {
                registerRequest("Common", actionid, action, listener, global);
            }
            else {
                // A null or empty currentRef makes registerRequest throw a RuntimeException, which
                // the catch below does not cover.
                registerRequest(currentRef, actionid, action, listener, global);
            }
        } catch (IllegalStateException e) {
            Logger.log("CommunicationHelper.java", "Can not send the command.", e);
        }
    }

    public static void handleResult(ActionResponse response) {
        PendingRequest request;
        synchronized (ActionDispatcher.class) {
            request = (PendingRequest) pendingRequests.get(response.actionId);
        }
        if (request == null) {
            // context里的handler已经被销毁,忽略此消息
            Logger.log("CommunicationHelper.java", "Handler of action id: " + response.actionId + " may be destroied.Ignore it.");
            response.reset();
        }
        else {
            String ref = request.ref;
            HandleMode mode = (HandleMode) refModes.get(ref);
            long actionid = request.actionId;
            // Global requests are delivered whatever mode their ref has.
            if (mode == HandleMode.REGULAR || request.global) {
                Logger.log("CommunicationHelper.java", "on handle result,action id: " + response.actionId + ",action:" + response.action);
                if (response.success) {
                    // 将服务器端的buff记录一下
                    GameState.getInstance().setBuffFlag(response.action);
                    request.receiver.onReceive(response.action, response.message, response.body, response);
                }
                else {
                    request.receiver.onFailed(response.action, response.message, response.body, response);
                }
                // The id was copied to actionid first because reset sets request.actionId to -1,
                // and the copy is what removes the entry.
                request.reset();
                pendingRequests.remove(actionid);
            }
            else if (mode == HandleMode.WAIT_FOR_HANDLE) {
                // 存到待处理队列
                Logger.log("CommunicationHelper.java", "wait for handle: " + response.actionId);
                boolean held;
                synchronized (unhandledResults) {
                    // Reads the mode again under the lock that startRef holds while it switches
                    // the ref to REGULAR and drains its queue. If startRef got there first, the
                    // response is not parked in a map that was just drained; it goes through the
                    // recursive call below and is delivered.
                    held = refModes.get(ref) == HandleMode.WAIT_FOR_HANDLE;
                    if (held) {
                        ConcurrentHashMap hm;
                        if (!unhandledResults.containsKey(ref)) {
                            hm = new ConcurrentHashMap();
                            unhandledResults.put(ref, hm);
                        }
                        else {
                            hm = (ConcurrentHashMap) unhandledResults.get(ref);
                        }
                        // Keyed by action id, so a second response with the same id replaces the
                        // first.
                        hm.put(request.actionId, response);
                    }
                }
                if (!held) {
                    handleResult(response);
                }
            }
            else if (mode == HandleMode.IGNORE) {
                // 不作处理
                Logger.log("CommunicationHelper.java", "Ignore action id: " + actionid + " ref by " + ref);
            }
        }
    }

    public static void startRef(String ref) {
        Logger.log("CommunicationHelper.java", "To start handler: " + ref);
        // The ref being left is paused, so its replies are parked until startRef names it again.
        if (currentRef != null) {
            // 将上一个handler暂停,把他的请求转入暂停队列
            refModes.put(currentRef, HandleMode.WAIT_FOR_HANDLE);
        }
        ConcurrentHashMap tm = null;
        synchronized (unhandledResults) {
            refModes.put(ref, HandleMode.REGULAR);
            currentRef = ref;

            // 将该handler的未处理的请求交他处理
            for (Iterator iter = unhandledResults.keySet().iterator(); iter.hasNext();) {
                String current = (String) iter.next();
                Logger.log("CommunicationHelper.java", "The unhandled key: " + current);
                if (current.equals(ref)) {
                    tm = (ConcurrentHashMap) unhandledResults.get(current);
                    break;
                }
            }
            unhandledResults.remove(ref);
        }
        // Replay runs outside the lock, and with ref now REGULAR each call delivers at once.
        // ConcurrentHashMap keeps no order, so parked replies need not come back in arrival order.
        if (tm != null) {
            Collection col = tm.values();
            for (Iterator iter = col.iterator(); iter.hasNext();) {
                ActionResponse response = (ActionResponse) iter.next();
                handleResult(response);
            }
            tm.clear();
        }
        else {
            Logger.log("CommunicationHelper.java", "No unhandled result in the queue with ref: " + ref);
        }

    }

    private static void registerRequest(String ref, long actionId, int action, ResponseListener listener, boolean global) {
        if (ref == null || ref.equals("")) {
            throw new RuntimeException("Ref should not be null or empty.");
        }

        PendingRequest request = new PendingRequest();
        request.receiver = listener;
        request.actionId = actionId;
        request.actionType = action;
        request.global = global;
        request.ref = ref;
        // A later request with the same action id replaces this one.
        pendingRequests.put(actionId, request);
    }

    /**
     * Only the mode changes, and replies already parked stay until startRef or destroyRef is
     * called for this ref.
     */
    public static void pauseRef(String ref) {
        refModes.put(ref, HandleMode.WAIT_FOR_HANDLE);
        Logger.log("CommunicationHelper.java", "To stop handler: " + ref);
    }

    public static void destroyRef(String ref) {
        // Set before the cleanup, so replies to this ref's non-global requests that arrive
        // meanwhile are only logged.
        refModes.put(ref, HandleMode.IGNORE);
        Logger.log("CommunicationHelper.java", "To destroy handler: " + ref);
        // 将该Handler上的等待处理的请求清空
        ConcurrentHashMap tm = null;
        for (Iterator iter = unhandledResults.keySet().iterator(); iter.hasNext();) {
            String current = (String) iter.next();
            if (current != null && current.equals(ref)) {
                tm = (ConcurrentHashMap) unhandledResults.get(current);
                break;
            }
        }
        if (tm != null) {
            tm.clear();
            unhandledResults.remove(ref);
        }
        else {
            Logger.log("CommunicationHelper.java", "No unhandled result in the queue with ref: " + ref);
        }

        // 移除注册在此ref上的所有请求
        ArrayList removeKeys = new ArrayList();
        // Matching keys are collected during the scan and removed after it. Requests registered
        // under "Common" match only when ref is "Common".
        for (Iterator iter = pendingRequests.keySet().iterator(); iter.hasNext();) {
            Long actionId = (Long) iter.next();
            PendingRequest request = (PendingRequest) pendingRequests.get(actionId);
            if (request != null && request.ref != null && request.ref.equals(ref)) {
                request.reset();
                removeKeys.add(actionId);
            }
        }
        for (Iterator iter = removeKeys.iterator(); iter.hasNext();) {
            Long key = (Long) iter.next();
            pendingRequests.remove(key);
        }
    }

}
