/*
 * Polls a view's scroll position after the finger lifts. Each message first reports a tick, then
 * compares the current position with the one ScrollTouchListener stored. If they are equal,
 * scrolling has stopped; otherwise the new position is saved and another check is scheduled.
 */
package com.melrolio.dragon;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 轮询判断滚动状态处理器
 */
class ScrollCheckHandler extends Handler {
    /**
     * ScrollCheckHandler持有一个外部的ScrollTouchListener引用
     */
    final ScrollTouchListener listener;
    private final TouchHoldListener callback;
    private final View view;

    /**
     * 构造轮询判断处理器
     */
    ScrollCheckHandler(ScrollTouchListener listener, TouchHoldListener holdListener, View view) {
        this.listener = listener;
        this.callback = holdListener;
        this.view = view;
    }

    /**
     * 处理轮询判断消息：滚动位置未变化则通知结束，否则继续轮询
     *
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    public void handleMessage(Message msg) {
        this.callback.onHoldTick(this.view);
        int currentScrollX = this.view.getScrollX();
        int currentScrollY = this.view.getScrollY();

        // Example: stored (0, 120) against current (0, 180) reschedules, and the next check at (0,
        // 180) ends the hold. Clearing scrolling lets the next move fire onHoldStart again.
        if (currentScrollX == listener.lastScrollX && currentScrollY == listener.lastScrollY) {
            listener.scrolling = false;
            this.callback.onHoldEnd(this.view);
        } else {
            listener.lastScrollX = currentScrollX;
            listener.lastScrollY = currentScrollY;
            listener.scheduleCheck();
        }
    }
}
