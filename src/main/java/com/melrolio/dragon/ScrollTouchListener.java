/*
 * Tracks touch scrolling on one view. The first move after a stop calls onHoldStart, and every
 * move calls onHoldTick. Lifting the finger records the scroll position and starts
 * ScrollCheckHandler's polling, which ends with onHoldEnd once the position stops changing. The
 * handler and this listener share lastScrollX, lastScrollY and scrolling.
 */
package com.melrolio.dragon;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 *触摸滚动监听器
 *
 */
class ScrollTouchListener implements View.OnTouchListener {
    /**
     * 滚动检测间隔
     */
    private final int holdDelay;
    private final TouchHoldListener holdListener;
    /**
     * Built in the constructor on the constructing thread's looper; every check is sent as message
     * code 0.
     */
    Handler handler;
    int lastScrollX;
    int lastScrollY;
    /**
     * Set on the first move and cleared when the scroll stops; onHoldStart fires only while this is
     * still false.
     */
    boolean scrolling;

    /**
     * 构造触摸滚动监听器
     */
    ScrollTouchListener(int delay, TouchHoldListener whatListener, View view) {
        this.holdDelay = delay;
        this.holdListener = whatListener;
        this.scrolling = false;
        this.handler = new ScrollCheckHandler(this, whatListener, view);
    }

    /**
     * 开始滚动监听计时器
     */
    final void scheduleCheck() {
        // Each ACTION_UP adds another pending check after holdDelay milliseconds, and earlier
        // pending checks are not removed.
        this.handler.sendEmptyMessageDelayed(0, this.holdDelay);
    }
    /**
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    public boolean onTouch(View vScrollView, MotionEvent motionEvent) {
        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                this.lastScrollX = vScrollView.getScrollX();
                this.lastScrollY = vScrollView.getScrollY();
                this.scheduleCheck();
                break;
            case MotionEvent.ACTION_MOVE:
                if(!this.scrolling) {
                    this.scrolling = true;
                    this.holdListener.onHoldStart(vScrollView);
                }

                this.holdListener.onHoldTick(vScrollView);
        }

        // Returning false leaves the event to the view as well, so the view still scrolls
        // normally.
        return false;
    }
}
