/*
 * Delivers the delayed end signal posted by SynthesisCenterMatrix.playAnimation. On that message
 * code it calls the matrix listener's onAnimationEnd with a null animation, and it ignores other
 * codes.
 */
package com.melrolio.dragon.activities.synthesis;

import android.os.Handler;
import android.os.Message;

class SynthesisMatrixHandler extends Handler {
    final SynthesisCenterMatrix matrix;

    SynthesisMatrixHandler(SynthesisCenterMatrix synthesisCenterMatrix) {
        this.matrix = synthesisCenterMatrix;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == (1024 * 128 + 1))
        {
            if (matrix.animListener != null) {
                matrix.animListener.onAnimationEnd(null);
            }
        }
    }

}
