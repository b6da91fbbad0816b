/*
 * Fills and animates the battle summary. showSummary writes seven score and experience values into
 * labels, fades the seven rows in one after another, and lists any reward items. The activity
 * supplies the final-score layout through setFinalScoreLayout and calls clearState when it
 * finishes. Every row animation reports to the listener built in the constructor; rowCounter and
 * finalScoreLayout are package-visible, and this class never changes rowCounter.
 */
package com.melrolio.dragon.activities.pveresult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.ItemStack;

import java.util.ArrayList;

public class PveResultSumaryLayout extends RelativeLayout implements View.OnClickListener {
    CharacterStats pveResult;
    /**
     * Seven rows in display order; the index sets each row's start delay in showSummary.
     */
    LinearLayout[] rowLayouts;
    private TextView roundLabel;
    private TextView hpLabel;
    private TextView skillLabel;
    private TextView damageLabel;
    private TextView killsLabel;
    private TextView charExpLabel;
    private TextView petExpLabel;
    private ViewGroup itemList;
    PveResultFinalScoreLayout finalScoreLayout;
    int rowCounter;
    /**
     * Shared by all seven row animations; clearState sets it to null.
     */
    private Animation.AnimationListener animationListener;

    public PveResultSumaryLayout(final Context context, final AttributeSet set) {
        super(context, set);
        this.pveResult = null;
        this.rowLayouts = new LinearLayout[7];
        this.roundLabel = null;
        this.hpLabel = null;
        this.skillLabel = null;
        this.damageLabel = null;
        this.killsLabel = null;
        this.charExpLabel = null;
        this.petExpLabel = null;
        this.finalScoreLayout = null;
        this.rowCounter = 0;
        this.animationListener = (Animation.AnimationListener) new PveResultSumaryAnimationListener(this);
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pve_result_sumary_layout, (ViewGroup) this);
        this.initViews();
    }

    private void initViews() {
        this.rowLayouts[0] = (LinearLayout) this.findViewById(R.id.layoutRowRound);
        this.rowLayouts[1] = (LinearLayout) this.findViewById(R.id.layoutRowHp);
        this.rowLayouts[2] = (LinearLayout) this.findViewById(R.id.layoutRowSkill);
        this.rowLayouts[3] = (LinearLayout) this.findViewById(R.id.layoutRowDamage);
        this.rowLayouts[4] = (LinearLayout) this.findViewById(R.id.layoutRowKills);
        this.rowLayouts[5] = (LinearLayout) this.findViewById(R.id.layoutRowCharExp);
        this.rowLayouts[6] = (LinearLayout) this.findViewById(R.id.layoutRowPetExp);
        this.roundLabel = (TextView) this.findViewById(R.id.labelRound);
        this.hpLabel = (TextView) this.findViewById(R.id.labelHp);
        this.skillLabel = (TextView) this.findViewById(R.id.labelSkill);
        this.damageLabel = (TextView) this.findViewById(R.id.labelDamage);
        this.killsLabel = (TextView) this.findViewById(R.id.labelKills);
        this.charExpLabel = (TextView) this.findViewById(R.id.labelCharExp);
        this.petExpLabel = (TextView) this.findViewById(R.id.labelPetExp);
        this.itemList = (ViewGroup) this.findViewById(R.id.itemList);
        // The reward list starts empty and hidden; showSummary reveals it only when there are
        // skills to show.
        this.itemList.removeAllViews();
        this.itemList.setVisibility(View.GONE);
    }

    /**
     * Drops the result, the final-score layout and the animation listener; the activity calls this
     * from finish.
     */
    protected void clearState() {
        this.pveResult = null;
        this.finalScoreLayout = null;
        this.animationListener = null;
    }

    /**
     * Needs initViews to have run and a non-null result; every label shows the raw value except
     * kills, which are scaled.
     */
    public void showSummary(final CharacterStats pveResult) {
        this.pveResult = pveResult;
        this.roundLabel.setText(String.valueOf(this.pveResult.getRoundPoint()));
        this.hpLabel.setText(String.valueOf(this.pveResult.getHpPoint()));
        this.skillLabel.setText(String.valueOf(this.pveResult.getStarPoint()));
        this.damageLabel.setText(String.valueOf(this.pveResult.getDamageDegree()));
        // Kills are shown at 2000 points each, so 3 kills display 6000.
        this.killsLabel.setText(String.valueOf(this.pveResult.getKilled() * 2000));
        this.charExpLabel.setText(String.valueOf(this.pveResult.getPlayerExp()));
        this.petExpLabel.setText(String.valueOf(this.pveResult.getPetExp()));
        // Rows fade in one after another.
        for (int i = 0; i < this.rowLayouts.length; ++i) {
            final Animation loadAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.pve_result_sumary_fade_in);
            // Row i starts 200 ms after row i - 1: row 0 starts at once and row 6 after 1200 ms.
            loadAnimation.setStartOffset(i * 200);
            // All rows share one listener, so a single call produces seven animations that report
            // to it.
            loadAnimation.setAnimationListener(this.animationListener);
            this.rowLayouts[i].startAnimation(loadAnimation);
        }
        final ArrayList<ItemStack> skills = this.pveResult.getSkills();
        // With no skills the list stays hidden. With skills, views are appended, and only
        // initViews empties the list, so a second call adds them again.
        if (skills.size() > 0) {
            this.itemList.setVisibility(View.VISIBLE);
            for (final ItemStack itemStack : skills) {
                this.itemList.addView(TaskMainActivity.createItemViewFromReward(this.getContext(), itemStack));
            }
        }
    }

    public void onClick(final View view) {
        GameSoundManager.playDefaultSound();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Set by the activity in setupViews; clearState sets it back to null.
     */
    public void setFinalScoreLayout(final PveResultFinalScoreLayout finalScoreLayout) {
        this.finalScoreLayout = finalScoreLayout;
    }
}
