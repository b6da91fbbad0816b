/*
 * Base class whose three callbacks do nothing until overridden. attach installs a
 * ScrollTouchListener on a view to drive them, replacing that view's current touch listener.
 */
package com.melrolio.dragon;

import android.view.View;

/**
 * 触摸滚动监听回调
 * 开始移动、移动过程、滚动停止时通知
 */
public abstract class TouchHoldListener {
    /**
     * 为滚动视图绑定触摸监听，holdCheckDelay为检测滚动是否停止的间隔
     */
    public static void attach(View vScrollView, TouchHoldListener listener, int holdCheckDelay) {
        vScrollView.setOnTouchListener(new ScrollTouchListener(holdCheckDelay, listener, vScrollView));
    }

    /**
     * 首次移动时回调
     */
    public void onHoldStart(View view) {

    }

    /**
     * 移动或滚动过程中回调
     */
    public void onHoldTick(View view) {

    }

    /**
     * 滚动停止时回调
     */
    public void onHoldEnd(View view) {

    }
}
