/*
 * Single-method callback interface whose implementers receive one no-argument notification.
 */
package com.melrolio.dragon;

public interface GuideCallback {

    void onDone();
}
