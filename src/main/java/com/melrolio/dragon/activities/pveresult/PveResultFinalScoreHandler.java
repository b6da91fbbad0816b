/*
 * Drives the final-score animation by switching on the message code: one code ticks the displayed
 * score up towards its limit, three codes start the star animations with their sounds, one shows
 * the new-record image, and one tells the layout's finishListener that the stars are done. All
 * state lives on the PveResultFinalScoreLayout passed in, which this handler reads and writes
 * directly.
 */
package com.melrolio.dragon.activities.pveresult;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.util.Logger;

class PveResultFinalScoreHandler extends Handler {
    final PveResultFinalScoreLayout finalScoreLayout;

    PveResultFinalScoreHandler(final PveResultFinalScoreLayout finalScoreLayout) {
        super();
        this.finalScoreLayout = finalScoreLayout;
    }

    @Override
    public void handleMessage(final Message message) {
        if (message.what == 39321) {
            // Count the displayed score up towards its target.
            if (this.finalScoreLayout.starCount < this.finalScoreLayout.scoreLimit) {
                final PveResultFinalScoreLayout finalScoreLayout = this.finalScoreLayout;
                // Steps by 337 per tick; with a limit of 1000 the label reads 337, then 674, then
                // 1011, which the clamp below cuts to 1000.
                finalScoreLayout.starCount += 337;
            }
            if (this.finalScoreLayout.starCount > this.finalScoreLayout.scoreLimit) {
                this.finalScoreLayout.starCount = this.finalScoreLayout.scoreLimit;
            }
            this.finalScoreLayout.scoreLabel.setText(String.valueOf(this.finalScoreLayout.starCount));
            // Posts the tick again 50 ms later on every pass, including after the limit has been
            // reached.
            this.finalScoreLayout.animHandler.sendEmptyMessageDelayed(39321, 50L);
        } else if (message.what == 65536) {
            this.finalScoreLayout.starAnimations[0].start();
            GameSoundManager.playSound(this.finalScoreLayout.getContext(), "10054");
        } else if (message.what == 65537) {
            this.finalScoreLayout.starAnimations[1].start();
            GameSoundManager.playSound(this.finalScoreLayout.getContext(), "10055");
        } else if (message.what == 65538) {
            this.finalScoreLayout.starAnimations[2].start();
            GameSoundManager.playSound(this.finalScoreLayout.getContext(), "10056");
        } else if (message.what == 65539) {
            this.finalScoreLayout.newRecordImage.setVisibility(View.VISIBLE);
        } else if (message.what == 65540) {
            if (this.finalScoreLayout.finishListener == null) {
                Logger.error("PveResultFinalScoreLayout.java", "finishListener should not be null");
            }
            this.finalScoreLayout.finishListener.onFinishShowStar();
        }
    }
}
