/*
 * Final step of a synthesis run. The matrix handler calls it with a null animation when the
 * effect's delay ends. It hides the cover, clears both selections, redraws the screen, and then
 * shows either the success dialog with the reward or the failure message. showResultDialog is
 * reset afterwards, so the next run starts on the normal path.
 */
package com.melrolio.dragon.activities.synthesis;

import android.view.animation.Animation;

import com.melrolio.dragon.R;
import com.melrolio.util.Logger;

/**
 * 矩阵动画结束之后，显示成功对话框
 */
class SynthesisMatrixAnimListener implements Animation.AnimationListener {
    final SynthesisMainActivity owner;

    SynthesisMatrixAnimListener(SynthesisMainActivity synthesisMainActivity) {
        this.owner = synthesisMainActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("MagicMatrixMainActivity.java", "center matrix finish play animation");

        owner.centerMatrix.hideCover();

        // Cleared before updateViews, so the matrix shows empty holes and the rate label is
        // hidden.
        owner.centerItem = null;
        owner.secondItem = null;
        owner.updateViews();

        if (owner.rewardItem == null) {
            owner.showMessage(owner.getString(R.string.Synthetic_Msg_6));
        } else {
            // showResultDialog tells the dialog to show guide step 7, and it is true only on the
            // guide path.
            new SynthesisSuccessDialog(owner, owner.rewardItem, owner.showResultDialog).show();
        }
        owner.showResultDialog = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
