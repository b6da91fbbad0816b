/*
 * Callbacks the activity registers with the final-score and wheel layouts.
 */
package com.melrolio.dragon.activities.pveresult;

public interface PveResultActionListener {
    void onFinishAutoSpin();

    void onFinishShowStar();
}
