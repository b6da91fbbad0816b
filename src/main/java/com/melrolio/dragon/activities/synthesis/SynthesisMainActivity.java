/*
 * Screen where the player picks an ingredient and an optional target from the bag, confirms the
 * cost, watches the progress and matrix animations, and then sees the result. List clicks go
 * through onItemSelected, which sets centerItem and secondItem and redraws the matrix. The
 * synthesis button runs startSynthesis, whose checks open SynthesisConfirmDialog, whose listener
 * sends action 1803. The response stores rewardItem and starts the progress animation.
 * SynthesisProgressListener then starts the matrix effect, and SynthesisMatrixAnimListener clears
 * the selection and shows the outcome. Several fields are package-visible so those helper classes
 * can read and write them. While the "COMPOSITE" guide is pending, the list shows fixed items and
 * most checks are skipped.
 */
package com.melrolio.dragon.activities.synthesis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.melrolio.net.ResponseListener;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.shop.ShopMainActivity;
import com.melrolio.dragon.activities.warehouse.WarehouseMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Inventory;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonProgressAnimation;
import com.melrolio.dragon.ui.ItemListPanel;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynthesisMainActivity extends DragonBaseActivity implements View.OnClickListener,
        ResponseListener {

    /**
     * Package-visible because the animation listeners call into these two views.
     */
    SynthesisCenterMatrix centerMatrix = null;
    DragonProgressAnimation progressAnimation = null;

    private ImageButton backButton = null;
    private ItemListPanel itemListPanel = null;
    private Button synthesizeButton = null;
    private Button shopButton = null;
    private Button warehouseButton = null;

    /**
     * Ingredient, which needs at least 3 in the bag for a normal synthesis. secondItem is the
     * optional target and must share the ingredient's getMinValue level.
     */
    ItemStack centerItem = null;
    ItemStack secondItem = null;

    /**
     * Set from the synthesis response and read when the matrix animation ends. If it is null
     * there, the failure message is shown instead of the success dialog.
     */
    ItemStack rewardItem = null;

    /**
     * True only after a confirm that took the guide branch. It is reset when the matrix animation
     * ends.
     */
    boolean showResultDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.synthesis_main);

        // setupViews must run first, because updateViews uses centerMatrix and itemListPanel.
        setupViews();
        updateViews();
    }

    @Override
    protected void setupViews() {
        synthesizeButton = (Button) findViewById(R.id.btnSynthesis);
        shopButton = (Button) findViewById(R.id.btnShop);
        warehouseButton = (Button) findViewById(R.id.btnWarehouse);

        synthesizeButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        warehouseButton.setOnClickListener(this);

        progressAnimation = (DragonProgressAnimation) findViewById(R.id.dragonProgressAnimation);
        progressAnimation.updateView(R.drawable.synthetic_progress_bg, R.drawable.synthetic_progress_1, R.drawable.synthetic_progress_2);
        progressAnimation.setAnimationListener(new SynthesisProgressListener(this));

        itemListPanel = (ItemListPanel) findViewById(R.id.itemListPanel);
        itemListPanel.setActionListener(new SynthesisItemClickListener(this));

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        centerMatrix = (SynthesisCenterMatrix) findViewById(R.id.centerMatrix);
        // Must be set before any playAnimation call, which throws without a listener.
        centerMatrix.setAnimListener(new SynthesisMatrixAnimListener(this));
        // Tapping the result hole clears the target selection; see onClick.
        setViewOnClickListener(R.id.hole3, this);

        // While the guide is pending, the button stays disabled until onItemSelected has both
        // items.
        if (GuideManager.isPending("COMPOSITE")) {
            synthesizeButton.setEnabled(false);
        }

    }

    @Override
    protected void updateViews() {
        centerMatrix.showItems(centerItem, secondItem);
        refreshItemList();

        initGuide();
    }

    @Override
    public void initGuide() {
        showGuide("COMPOSITE", 2);
        showGuide("COMPOSITE", 7);
    }

    @Override
    public void onReceiveInUIThread(int actionId, String cmd, JSONObject args,
                                    ActionResponse response) {
        super.onReceiveInUIThread(actionId, cmd, args, response);
        switch (actionId) {
            case 1801:
                hideProgressBar();
                updateViews();
                break;
            // After this response, progressAnimation's end callback starts the matrix effect.
            // rewardItem is decided here, before the animations finish.
            case 1803:
                hideProgressBar();
                progressAnimation.setVisibility(View.VISIBLE);
                progressAnimation.startPlayAnim();
                JSONArray itemArray = null;
                // Reset before parsing, so a reward from an earlier run cannot be shown.
                rewardItem = null;

                try {
                    itemArray = response.extra.getJSONArray("ITEM_LIST");
                    JSONObject item = itemArray.getJSONObject(0);

                    rewardItem = ItemStack.create(item.getInt("ID"), item.getInt("COUNT"));
                } catch (Exception e) {
                    rewardItem = null;
                }

                break;
            case 1211:
                // Acts only when the confirm took the guide branch. The reward is then a fixed
                // stack of count 1.
                if (showResultDialog)
                {
                    hideProgressBar();
                    progressAnimation.setVisibility(View.VISIBLE);
                    progressAnimation.startPlayAnim();

                    rewardItem = ItemStack.create(700802, 1);
                }
                break;
        }
    }

    @Override
    public void onFailedInUIThread(int actionId, String cmd, JSONObject args,
                                   ActionResponse response) {
        super.onFailedInUIThread(actionId, cmd, args, response);
        // On any failed action, including 1803, only the progress bar is hidden, and no animation
        // starts.
        hideProgressBar();
    }

    @Override
    public void onClick(View v) {
        if (StringFormatter.isClickAllowed(v)) {
            GameSoundManager.playDefaultSound();
            switch (v.getId()) {
                case R.id.btnWarehouse:
                    // finish() after starting the next screen means this one does not stay in the
                    // back stack.
                    startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), WarehouseMainActivity.class));
                    finish();
                    break;

                case R.id.btnShop:
                    startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), ShopMainActivity.class));
                    finish();
                    break;

                case R.id.btnSynthesis:
                    // Guide step 5 is marked before startSynthesis runs its checks.
                    markGuideAsComplete("COMPOSITE", 5);
                    startSynthesis();
                    break;

                case R.id.hole3:
                    // Clearing the target is blocked while the guide is pending.
                    if (!GuideManager.isPending("COMPOSITE") && secondItem != null) {
                        secondItem = null;
                        updateViews();
                    }
                    break;
                case R.id.btnBack:
                    finish();
                    break;
            }
        }
    }

    /**
     * Items are sorted by id range. An ingredient replaces centerItem and drops a target whose
     * level differs. A target is refused with Synthetic_Msg_5 when its level differs from the
     * current ingredient. Any other item changes nothing, but the matrix is still redrawn.
     * Example: ingredient level 2, tapping a level 3 target shows the message and keeps the old
     * selection.
     */
    protected void onItemSelected(ItemStack item) {
        if (isCompositeId(item.getItemId())) {
            centerItem = item;

            if (secondItem != null) {
                ItemDefinition def = secondItem.getDefinition();
                if (def.getMinValue() != centerItem.getDefinition().getMinValue())
                {
                    secondItem = null;
                }
            }
        } else if (isSynthesisTargetId(item.getItemId())) {
            if (centerItem != null) {
                if (centerItem.getDefinition().getMinValue() != item.getDefinition().getMinValue())
                {
                    showMessage(getString(R.string.Synthetic_Msg_5));
                    return;
                }
            }

            secondItem = item;
        }

        centerMatrix.showItems(centerItem, secondItem);

        if (centerItem != null) {
            markGuideAsComplete("COMPOSITE", 2);
        }
        if (secondItem != null) {
            markGuideAsComplete("COMPOSITE", 4);
        }

        if (GuideManager.isPending("COMPOSITE")) {
            // The button is re-enabled here only during the guide. Otherwise it stays enabled and
            // startSynthesis does the checking.
            synthesizeButton.setEnabled(centerItem != null && secondItem != null);
        }
    }

    /**
     * Integer division, so any id from 700000 to 799999 counts. For example, 700801 / 100000 = 7.
     */
    public static boolean isCompositeId(int id) {
        return (id / 100000) == 7;
    }

    /**
     * For example, 800101 / 100 = 8001, so ids 800100 to 800199 are targets.
     */
    public static boolean isSynthesisTargetId(int id) {
        return (id / 100) == 8001;
    }

    /**
     * In the guide, both items are required and cost stays 0. Otherwise it needs an ingredient
     * with at least 3 in the bag, a target of the same level if one is chosen, a free bag slot,
     * and gold of at least the cost. Each failed check shows its own message and opens no dialog.
     */
    private void startSynthesis() {
        int cost = 0;
        boolean ok = false;

        if (GuideManager.isPending("COMPOSITE")) {
            if (centerItem == null || secondItem == null) {
                showMessage(getString(R.string.Synthetic_Msg_3));
            } else {
                ok = true;
            }
        } else if (centerItem == null
                || GameState.getInstance().getBag().countOf(centerItem) < 3) {
            showMessage(getString(R.string.Synthetic_Msg_3));
        } else {
            if (secondItem != null) {
                ItemDefinition def = secondItem.getDefinition();
                if (def.getMinValue() != centerItem.getDefinition().getMinValue()) {
                    showMessage(getString(R.string.Synthetic_Msg_5));
                    return;
                }
            }

            Inventory bag = GameState.getInstance().getBag();
            if (bag.getUsedSlots() >= bag.getMaxSlots()) {
                showMessage(getString(R.string.Synthetic_Msg_1));
            } else {
                // The cost comes from the last two digits of the ingredient id. For example,
                // 700803 % 100 = 3 gives 10000. Suffixes other than 01 to 05 leave the cost at 0.
                int idx = centerItem.getItemId();
                if (idx % 100 == 1) {
                    cost = 1000;
                } else if (idx % 100 == 2) {
                    cost = 3000;
                } else if (idx % 100 == 3) {
                    cost = 10000;
                } else if (idx % 100 == 4) {
                    cost = 40000;
                } else if (idx % 100 == 5) {
                    cost = 300000;
                }

                if (cost > GameState.getInstance().getPlayerInfo().getGold()) {
                    showMessage(getString(R.string.Synthetic_Msg_4));
                } else {
                    ok = true;
                }
            }

        }

        if (!ok) {
            return;
        } else {
            // This holds a string resource id for the rate text, not a numeric rate.
            int rate = getSynthesisMessageId(centerItem, secondItem);
            SynthesisConfirmDialog dlg = new SynthesisConfirmDialog(this, cost, rate,
                    new SynthesisConfirmListener(this, this, this));
            dlg.show();
        }
    }

    public void refreshItemList() {
        ArrayList<ItemStack> items = new ArrayList<ItemStack>();

        // If the flag is unset, the method returns before updateView, so the panel keeps its
        // previous contents.
        if (!GameState.getInstance().hasBuffFlag(1801)) {
            return;
        }

        ArrayList<ItemStack> bagItems = GameState.getInstance().getBag().getItems();

        if (GuideManager.isPending("COMPOSITE")) {
            // During the guide, the list holds only these two fixed stacks, whatever is in the
            // bag.
            items.add(ItemStack.create(700801, 3));
            items.add(ItemStack.create(800101, 1));

        } else {
            // 只保留品级小于5的道具
            for (ItemStack stack : bagItems) {
                if (stack.getDefinition().getMinValue() < 5) {
                	
                    // 只保留可合成道具和合成目标道具
                    int id = stack.getDefinition().getId();
                    if (!(isCompositeId(id) || isSynthesisTargetId(id))) {
                        continue;
                    }

                    items.add(stack);
                }
            }
        }
        itemListPanel.updateView(items);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void executeOnceWhileStart() {
        super.executeOnceWhileStart();
        // The flag is cleared just before it is tested, so the 1801 request goes out whenever
        // clearing leaves it unset. The 1801 response then calls updateViews, which refreshes the
        // list.
        GameState.getInstance().clearBuffFlag(1801);
        if (!GameState.getInstance().hasBuffFlag(1801)) {
            ProgressBarHelper.show(this);
            ActionDispatcher.sendAction(SynthesisMainActivity.this,
                    1801);
        }
    }

    /**
     * With a target selected, the result is always Synthetic_Msg_12, whatever the levels.
     * Otherwise the ingredient's level picks the message: 1 to Msg_8, 2 to Msg_9, 3 to Msg_10, and
     * 4 or 5 to Msg_11. Any other level falls back to Msg_12. centerItem must be non-null whenever
     * targetItem is null.
     */
    public static int getSynthesisMessageId(ItemStack centerItem,
                                            ItemStack targetItem) {
        int id = R.string.Synthetic_Msg_12;

        if (targetItem != null) {
            return id;
        }

        int lvl = centerItem.getDefinition().getMinValue();
        switch (lvl) {
            case 1:
                id = R.string.Synthetic_Msg_8;
                break;
            case 2:
                id = R.string.Synthetic_Msg_9;
                break;
            case 3:
                id = R.string.Synthetic_Msg_10;
                break;
            case 4:
                id = R.string.Synthetic_Msg_11;
                break;
            case 5:
                id = R.string.Synthetic_Msg_11;
                break;
        }
        return id;
    }

    public static String getSynthesisMessage(Context ctx, ItemStack centerItem,
                                             ItemStack targetItem) {
        StringBuilder msg = new StringBuilder();
        // Same prefix-plus-message text that SynthesisConfirmDialog builds for its rate label.
        msg.append(ctx.getString(R.string.Synthetic_Msg_7)).append(ctx.getString(getSynthesisMessageId(centerItem, targetItem)));
        return msg.toString();
    }
}
