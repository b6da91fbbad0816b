package com.melrolio.dragon.ui;

/** The listener for notification mechanism. */
public interface IOnNotify {
    /** On notify event. */
    void postNotify(int what, Object obj);
}
