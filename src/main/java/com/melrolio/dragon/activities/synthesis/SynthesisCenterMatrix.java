/*
 * Shows the synthesis matrix: three ingredient holes, one result hole, a rate label and an
 * animated cover effect. showItems fills the ingredient holes from how many of the chosen item are
 * in the bag, and fills the result hole from the target item. playAnimation shows the cover,
 * starts its frame animation and posts a delayed message to SynthesisMatrixHandler. After 550 ms
 * that handler calls the registered listener's onAnimationEnd. setAnimListener must be called
 * before playAnimation, or playAnimation throws.
 */
package com.melrolio.dragon.activities.synthesis;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;

/**
 * 显示中心矩阵，物品信息，变换公式，矩阵特效
 */
public class SynthesisCenterMatrix extends RelativeLayout {

    /**
     * Ingredient holes at indexes 0 to 2, filled from index 0 upward by showItems.
     */
    private SynthesisHoleView[] holes = new SynthesisHoleView[3];
    private SynthesisHoleView resultHole = null;
    private ImageView coverImage = null;
    /**
     * Package-visible so that SynthesisMatrixHandler can read it when the delayed message arrives.
     */
    Animation.AnimationListener animListener = null;

    private TextView rateText;

    private boolean animating = false;

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this view, and the delayed end message is handled on that thread.
     */
    private Handler animHandler = new SynthesisMatrixHandler(this);

    public SynthesisCenterMatrix(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.synthesis_center_matrix, this);
        findViews();
    }

    private void findViews() {
        holes[0] = (SynthesisHoleView) findViewById(R.id.hole0);
        holes[1] = (SynthesisHoleView) findViewById(R.id.hole1);
        holes[2] = (SynthesisHoleView) findViewById(R.id.hole2);
        resultHole = (SynthesisHoleView) findViewById(R.id.hole3);
        coverImage = (ImageView) findViewById(R.id.imgCover);
        // playAnimation casts this drawable to AnimationDrawable, so the "synthetic_effect"
        // animation must load as one.
        coverImage.setImageDrawable(DragonAnimations.loadAnimation(getContext(), "synthetic_effect"));

        rateText = (TextView) findViewById(R.id.Synthetic_Rate);
    }

    public void playAnimation() {
        coverImage.setVisibility(View.VISIBLE);
        AnimationDrawable animDrawable = (AnimationDrawable) coverImage.getDrawable();

        if (animListener == null)
        {
            throw new RuntimeException("You should call setAnimListener before play the animation.");
        }

        // 550ms 后通知监听器动画结束
        animHandler.sendEmptyMessageDelayed(1024 * 128 + 1, 550);
        animDrawable.start();
    }

    /**
     * Example: with 5 of itemA in the bag, count is min(3, 5) = 3, so all three holes show the
     * item and the rate text appears. With 2, holes 0 and 1 are filled, hole 2 is cleared and the
     * rate is hidden. With itemA null, every hole is cleared.
     */
    public void showItems(ItemStack itemA, ItemStack itemB) {
        // 显示中间规则矩阵
        int matrixItemCount = 0;
        int start = 0;
        if (itemA!=null)
        {
            matrixItemCount = GameState.getInstance().getBag().countOf(itemA);
            int count = Math.min(3, matrixItemCount);

            // While the "COMPOSITE" guide is pending, three filled holes and the rate label are
            // shown whatever the bag actually holds.
            if (GuideManager.isPending("COMPOSITE")) {
                count = 3;
                matrixItemCount = 3;
            }

            for (int i = start; i < count; i++) {
                holes[i].setHoleItem(itemA.getDefinition());
                // start counts the filled holes, so the clearing loop below resumes right after
                // them.
                start ++;
            }
        }

        for (int i = start; i < 3; i ++)
        {
            holes[i].setHoleItem(null);
        }

        // 显示右边结果矩阵
        if (itemB!=null)
        {
            resultHole.setHoleItem(itemB.getDefinition());
        } else {
            resultHole.setHoleItem(null);
        }

        // matrixItemCount rises above zero only when itemA is non-null, so the rate message is
        // built only with an ingredient present.
        if (matrixItemCount < 3) {
            rateText.setVisibility(View.GONE);
        } else {
            rateText.setVisibility(View.VISIBLE);
            rateText.setText(SynthesisMainActivity.getSynthesisMessage(getContext(), itemA, itemB));
        }
    }

    public void hideCover() {
        coverImage.setVisibility(View.INVISIBLE);
    }

    public void setAnimListener(Animation.AnimationListener listener) {
        this.animListener = listener;
    }
}
