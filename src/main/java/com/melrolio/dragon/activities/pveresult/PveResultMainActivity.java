/*
 * Shows the outcome of a PvE battle and runs the reward-wheel flow. executeOnceWhileStart sends
 * the battle stats as action 1612. Its success callback finds the wheel slot of the drawn item,
 * refreshes the labels and wheel, then plays the summary and final-score layouts. When the star
 * display ends, the summary slides out and the wheel slides in. After a spin, a reward
 * confirmation appears, and the buttons handled in onClick either claim the item (action 1614,
 * which leaves the screen) or pay for a respin (action 1615, which redraws and re-enables the
 * wheel).
 */
package com.melrolio.dragon.activities.pveresult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.gamescene.GameSceneDetailActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PveResultMainActivity extends DragonBaseActivity implements View.OnClickListener, PveResultActionListener {
    /**
     * Maps the map ids of specific stages to the guide key shown on their result screen; maps not
     * listed get no guide.
     */
    private static HashMap sceneGuideMap;
    /**
     * Position of the drawn item inside the battle result's buff list, which is also the wheel's
     * slot order; it stays 0 until the first 1612 or 1615 response.
     */
    private int drawItemIndex;
    private PveResultFinalScoreLayout finalScoreLayout;
    /**
     * Set by showResult when a guide step is active; initGuide does nothing while it is false.
     */
    private boolean guideShown;
    private TextView bestScoreLabel;
    private TextView freeMoneyLabel;
    private TextView chargedMoneyLabel;
    /**
     * Package-visible so that ShowStarAnimationListener can swap these two layouts when the
     * summary's slide-out ends.
     */
    PveResultSumaryLayout sumaryLayout;
    PveResultRollWheetLayout rollWheelLayout;

    static {
        PveResultMainActivity.sceneGuideMap = new HashMap();
        PveResultMainActivity.sceneGuideMap.put("pve102e", "POWER");
        PveResultMainActivity.sceneGuideMap.put("pve103e", "STONE");
        PveResultMainActivity.sceneGuideMap.put("pve104e", "FRAGMENTATION");
        PveResultMainActivity.sceneGuideMap.put("pve107e", "SERIES");
        PveResultMainActivity.sceneGuideMap.put("pve109e", "SCATTERING");
        PveResultMainActivity.sceneGuideMap.put("pve114e", "EXPCARD");
    }

    public PveResultMainActivity() {
        super();
        this.sumaryLayout = null;
        this.finalScoreLayout = null;
        this.rollWheelLayout = null;
        this.bestScoreLabel = null;
        this.freeMoneyLabel = null;
        this.chargedMoneyLabel = null;
        this.drawItemIndex = 0;
        this.guideShown = false;
    }

    /**
     * Starts the scene detail activity with flag 67108864 (Intent.FLAG_ACTIVITY_CLEAR_TOP), so an
     * existing instance in the task comes forward with the activities above it closed, then
     * finishes this one.
     */
    final void returnToSceneDetail() {
        final Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), (Class) GameSceneDetailActivity.class);
        intent.setFlags(67108864);
        this.startActivity(intent);
        this.finish();
    }

    private void updateDrawItemIndex() {
        final CharacterStats stats = GameState.getInstance().getBattleResult();
        // indexOf matches with equals and gives -1 if the accessory is absent; claimDrawItem and
        // onFinishAutoSpin index the list with this value, so they need a match.
        this.drawItemIndex = stats.getBuffs().indexOf(stats.getAccessory());
        Logger.debug("PveResultMainActivity.java", "drawItemId:" + this.drawItemIndex, new Object[0]);
    }

    /**
     * Sends action 1614 with the drawn item's id and position behind a progress bar; success
     * leaves the screen, and a failure with any code other than 317 re-enables the wheel button.
     */
    final void claimDrawItem() {
        ProgressBarHelper.show(this);
        final ItemStack drawItem = (ItemStack) GameState.getInstance().getBattleResult().getBuffs().get(this.drawItemIndex);
        ActionDispatcher.sendActionWithArgs(this, 1614, drawItem.getItemId(), drawItem.getPosition());
        if (drawItem.getItemId() == 800201) {
            GameSoundManager.playSound(this, "10023");
        }
    }

    /**
     * Runs after the 1612 response. It reveals both layouts and fills the summary. It sends action
     * 11712 when a guide step is active or the result holds a weapon, and a weapon also opens the
     * pet dialog.
     */
    public void showResult() {
        this.sumaryLayout.setVisibility(View.VISIBLE);
        this.finalScoreLayout.setVisibility(View.VISIBLE);
        final CharacterStats stats = GameState.getInstance().getBattleResult();
        Logger.debug("PveResultMainActivity.java", StringFormatter.format("round point:%d,hp point:%d,star point:%d,damage:%d,killed:%d", stats.getRoundPoint(), stats.getHpPoint(), stats.getStarPoint(), stats.getDamageDegree(), stats.getKilled()), new Object[0]);
        this.sumaryLayout.showSummary(stats);
        final String sceneKey = GameState.getInstance().getBattleResult().getMapId();
        final String guideKey = (String) PveResultMainActivity.sceneGuideMap.get(sceneKey);
        // Used as a flag: 1 when this map has a guide key whose step 1 is still active.
        int i = 0;
        if (guideKey != null && GuideManager.isStepActive(guideKey, 1)) {
            i = 1;
        }
        if (i != 0) {
            this.guideShown = true;
            this.initGuide();
            GameState.getInstance().setServerToken(guideKey);
        }
        final ItemStack weapon = stats.getWeapon();
        if (i != 0 || weapon != null) {
            ProgressBarHelper.show(this);
            ActionDispatcher.sendAction(this, 11712);
        }
        if (weapon != null) {
            new PveResultPetDialog(this, weapon).show();
        }
    }

    public void resetWheel() {
        this.rollWheelLayout.enableSpin();
    }

    @Override
    protected void executeOnceWhileStart() {
        super.executeOnceWhileStart();
        ProgressBarHelper.show(this);
        final CharacterStats stats = GameState.getInstance().getBattleResult();
        // Reports the battle as action 1612 with the nickname and battle figures as positional
        // arguments; the score appears twice, with a literal 0 just before its second copy.
        ActionDispatcher.sendActionWithArgs(this, 1612, GameState.getInstance().getPlayerInfo().getNickname(), stats.getScore(), stats.getGameRound(), stats.getStandardRound(), stats.getRestHp(), stats.getMaxHp(), stats.getRoundPoint(), stats.getHpPoint(), stats.getDamageDegree(), stats.getStarPoint(), 0, stats.getScore(), stats.getPetExp(), stats.getPlayerExp(), stats.getMoney(), stats.getMapId(), stats.getDamageSum(), stats.getOnceDamage());
    }

    /**
     * Drops the references held by the three layouts before finishing; this relies on setupViews
     * having filled these fields, otherwise a NullPointerException is thrown.
     */
    @Override
    public void finish() {
        this.sumaryLayout.clearState();
        this.finalScoreLayout.releaseAnimations();
        this.rollWheelLayout.clearSpinEndListener();
        super.finish();
    }

    @Override
    public void initGuide() {
        if (this.guideShown) {
            final String sceneKey = GameState.getInstance().getBattleResult().getMapId();
            final String guideKey = (String) PveResultMainActivity.sceneGuideMap.get(sceneKey);
            if (guideKey != null) {
                this.showGuide(guideKey, 1);
            }
        }
    }

    /**
     * Swallows the back key; the screen is left through returnToSceneDetail or an app restart
     * instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(final View view) {
        if (StringFormatter.isClickAllowed(view)) {
            GameSoundManager.playDefaultSound();
            final CharacterStats stats = GameState.getInstance().getBattleResult();
            final int id = view.getId();
            switch (id) {
                case R.id.btnRetrySpin: {
                    final PveResultRetrySpinDialog retrySpinDialog = new PveResultRetrySpinDialog(this);
                    retrySpinDialog.show();
                    // The dialog receives the combo value, which the confirm branch below treats
                    // as the crystal cost, and this activity as its listener.
                    retrySpinDialog.setRetryInfo(stats.getCombo(), this);
                    break;
                }
                case R.id.btnRetrySpinConfirm: {
                    // A respin needs at least combo crystals; for example, 3 crystals against a
                    // combo of 5 shows the error, and dismissing it claims the current item
                    // instead.
                    if (GameState.getInstance().getPlayerInfo().getCrystals() < stats.getCombo()) {
                        this.showMessage(this.getString(R.string.PveResult_error_1), new ClaimItemDialogListener(this));
                        break;
                    }
                    ProgressBarHelper.show(this);
                    ActionDispatcher.sendActionWithArgs(this, 1615, stats.getCombo());
                    break;
                }
                // Cancelling the retry claims the item already drawn, the same as btnGet.
                case R.id.btnRetrySpinCancel:
                case R.id.btnGet: {
                    this.claimDrawItem();
                    break;
                }
                default: {
                    return;
                }
            }
        }
    }

    /**
     * updateViews runs here with drawItemIndex still 0 and before any 1612 response, so the battle
     * result's map id must already parse and match a stage.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.pve_result_main);
        this.setupViews();
        this.updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checked in this order: a failed 1612 shows the server text and leaves when dismissed, even
     * with code -1. Any other request with code -1 shows the network message and restarts the app.
     * Everything else goes to the base handler, and a failed 1614 also re-enables the wheel unless
     * its code is 317.
     */
    @Override
    public void onFailedInUIThread(final int n, final String s, final JSONObject jsonObject, final ActionResponse actionResponse) {
        if (n == 1612) {
            this.hideProgressBar();
            this.showMessage(s, new FinishActivityDialogListener(this));
        } else if (actionResponse.errorCode == -1) {
            this.hideProgressBar();
            this.showMessage(this.getString(R.string.Net_Failed_message1), new LoginDialogListener(this));
        } else {
            super.onFailedInUIThread(n, s, jsonObject, actionResponse);
            this.hideProgressBar();
            if (n == 1614 && actionResponse.errorCode != 317) {
                this.rollWheelLayout.enableSpin();
            }
        }
    }

    @Override
    public void onFinishAutoSpin() {
        final PveResultRewardConfirmDialog pveResultRewardConfirmDialog = new PveResultRewardConfirmDialog(this);
        pveResultRewardConfirmDialog.show();
        pveResultRewardConfirmDialog.setRewardInfo((ItemStack) GameState.getInstance().getBattleResult().getBuffs().get(this.drawItemIndex), this);
    }

    @Override
    public void onFinishShowStar() {
        // Slides the summary out; ShowStarAnimationListener then hides it and plays the slide-in
        // animation on the wheel layout.
        final Animation makeOutAnimation = AnimationUtils.makeOutAnimation(this, false);
        final Animation makeInAnimation = AnimationUtils.makeInAnimation(this, true);
        makeOutAnimation.setAnimationListener((Animation.AnimationListener) new ShowStarAnimationListener(this, makeInAnimation));
        this.sumaryLayout.startAnimation(makeOutAnimation);
    }

    @Override
    protected void onMoneyChanged() {
        final int freeMoney = GameState.getInstance().getPlayerInfo().getGold();
        final int chargedMoney = GameState.getInstance().getPlayerInfo().getCrystals();
        this.freeMoneyLabel.setText(String.valueOf(freeMoney));
        this.chargedMoneyLabel.setText(String.valueOf(chargedMoney));
    }

    /**
     * The progress bar is hidden for every response. Then 1612 fills the screen, 1614 leaves it,
     * and 1615 reloads the redrawn result into the wheel.
     */
    @Override
    public void onReceiveInUIThread(final int n, final String s, final JSONObject jsonObject, final ActionResponse actionResponse) {
        super.onReceiveInUIThread(n, s, jsonObject, actionResponse);
        this.hideProgressBar();
        if (n == 1612) {
            // The index must be updated before updateViews, which passes it to the wheel, and
            // before showResult.
            this.updateDrawItemIndex();
            this.updateViews();
            this.showResult();
            if (GameState.getInstance().isRefreshNeeded()) {
                ProgressBarHelper.show(this);
                ActionDispatcher.sendAction(this, 1207);
            }
            // optInt gives 0 when OPEN_PET is missing, so no message appears; a positive value is
            // divided by 100 with integer division, so 305 selects text key UnLock_Dragon_Text3.
            final int optInt = actionResponse.extra.optInt("OPEN_PET");
            if (optInt > 0) {
                this.showMessage(GameTextManager.getText(this, "UnLock_Dragon_Text" + optInt / 100));
            }
        } else if (n == 1614) {
            this.returnToSceneDetail();
        } else if (n == 1615) {
            this.updateDrawItemIndex();
            this.updateViews();
            this.resetWheel();
        }
    }

    /**
     * Both result layouts stay hidden until showResult; the summary keeps a reference to the
     * final-score layout, and this activity registers for the star and spin callbacks.
     */
    @Override
    protected void setupViews() {
        this.sumaryLayout = (PveResultSumaryLayout) this.findViewById(R.id.layoutSumary);
        this.finalScoreLayout = (PveResultFinalScoreLayout) this.findViewById(R.id.layoutFinalScore);
        this.rollWheelLayout = (PveResultRollWheetLayout) this.findViewById(R.id.layoutRollWheet);
        this.sumaryLayout.setFinalScoreLayout(this.finalScoreLayout);
        this.sumaryLayout.setVisibility(View.GONE);
        this.finalScoreLayout.setVisibility(View.GONE);
        this.finalScoreLayout.setOnFinishShowStarListener((PveResultActionListener) this);
        this.rollWheelLayout.setOnFinishAutoSpinListener((PveResultActionListener) this);
        this.bestScoreLabel = (TextView) this.findViewById(R.id.labelBestScore);
        this.freeMoneyLabel = (TextView) this.findViewById(R.id.labelFreeMoney);
        this.chargedMoneyLabel = (TextView) this.findViewById(R.id.labelChargedMoney);
    }

    /**
     * Parses the map id into big and small ids, looks up the stage, and fills the best-score
     * label, the money labels and the wheel; it throws if the id does not parse, has a zero part,
     * or matches no stage.
     */
    @Override
    protected void updateViews() {
        final CharacterStats stats = GameState.getInstance().getBattleResult();
        // Map ids look like "pveBBSSe": the number splits into a big id (hundreds) and a small id.
        final Matcher matcher = Pattern.compile("pve(\\d+)e").matcher(stats.getMapId());
        int bigId;
        int smallId;
        if (matcher.matches()) {
            // "pve102e" gives 102, so bigId is 1 and smallId is 2; "pve1203e" gives 12 and 3;
            // "pve100e" gives smallId 0, which throws below.
            final int sceneNumber = Integer.parseInt(matcher.group(1));
            bigId = sceneNumber / 100;
            smallId = sceneNumber - bigId * 100;
        } else {
            bigId = (smallId = 0);
        }
        if (bigId == 0 || smallId == 0) {
            throw new IllegalArgumentException(StringFormatter.format("Invalid scene big id:%1$d,small id:%2$d", bigId, smallId));
        }
        final ArrayList<PveStage> skillList = GameState.getSkillList(bigId);
        synchronized (skillList) {
            if (stats.getMapId().equals("")) {
                throw new RuntimeException("Map id should not be empty.");
            }
            PveStage pveStage = null;
            for (final PveStage pveStage2 : skillList) {
                Logger.debug("PveResultMainActivity.java", StringFormatter.format("mapBase.getId():%1$s,pveResult.getMapId():%2$s ", pveStage2.getName(), stats.getMapId()), new Object[0]);
                // A stage is chosen when its getMaxLevel equals smallId; the first match wins.
                if (pveStage2.getMaxLevel() == smallId) {
                    pveStage = pveStage2;
                    break;
                }
            }
            if (pveStage == null) {
                throw new RuntimeException(StringFormatter.format("Can not find the info for the map:%1$s,mapBaseList size:%2$d", stats.getMapId(), skillList.size()));
            }
            this.bestScoreLabel.setText((CharSequence) StringFormatter.format("%1$s  %2$d", pveStage.getDescription(), pveStage.getClearCount()));
        }
        final int freeMoney = GameState.getInstance().getPlayerInfo().getGold();
        final int chargedMoney = GameState.getInstance().getPlayerInfo().getCrystals();
        this.freeMoneyLabel.setText(String.valueOf(freeMoney));
        this.chargedMoneyLabel.setText(String.valueOf(chargedMoney));
        // The wheel only redraws its items when the result holds exactly six buffs.
        this.rollWheelLayout.showItems(stats, this.drawItemIndex);
    }
}
