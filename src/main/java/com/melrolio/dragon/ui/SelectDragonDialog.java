/*
 * Shows a modal list of the player's dragons to pick from, filtered by the mode given at
 * construction. The constructor inflates the layout, binds the cancel button and builds one
 * SelectDragonItemView row for each dragon that passes the mode filter. Each row reports its click
 * back through onClickItem, which dismisses the dialog and passes the dragon to the listener set
 * with setActionListener. Cancel dismisses and passes a null item instead. The back button is
 * swallowed, so within this class only cancel or a row closes the dialog, and getMaxLevel applies
 * the same filter to report the highest eligible level.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.Entity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.activities.dragoneyrie.EyrieMainActivity;
import com.melrolio.dragon.activities.magicmatrix.MagicMatrixMainActivity;
import com.melrolio.util.Logger;

import java.util.Collection;

/**
 * 选龙对话框。
 *
 */
public class SelectDragonDialog extends DragonBaseDialog implements View.OnClickListener, IListItemActionListener {

    private final static String TAG = "SelectDragonDialog.java";

    /**
     * ALL matches no case in the filter switch, so every dragon in the dragon map is listed.
     */
    public static final int ALL = 0;

    /**
     * Lists only dragons that are neither fighting nor enchanted.
     */
    public static final int TRAIN = 1;

    /**
     * Lists dragons that are not fighting, not enchanted and not owned by the player.
     */
    public static final int ADVENTURE = 2;

    private final Activity activity;

    private int mode;

    private GeneralButton btnCancel;
    private LinearLayout layoutSlectDragonItem;

    public DragonEntity currentDragon;

    /**
     * Receives the chosen dragon, or a null item on cancel; while it is null, clicks only dismiss
     * the dialog.
     */
    public IListItemActionListener listener;

    /**
     * 构造方法。
     */
    public SelectDragonDialog(Activity activity, int mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;

        btnCancel = null;
        layoutSlectDragonItem = null;

        currentDragon = null;
        listener = null;

        setContentView(R.layout.dialog_select_dragon);

        setupView();
        updateViews();
    }

    /**
     * Returns the highest level among dragons that pass the same filter as updateViews, and never
     * less than 1: with eligible levels 3 and 7 it returns 7, and with no eligible dragon it
     * returns 1.
     */
    public static int getMaxLevel(int mode) {
        int result = 1;
        Collection<DragonEntity> dragonList = GameState.getInstance()
                .getDragonsByName().values();
        for (DragonEntity dragon : dragonList) {
            switch (mode) {
                case TRAIN:
                    if (dragon.isFighting() || dragon.isEnchanted()) {
                        continue;
                    }
                    break;
                case ADVENTURE:
                    if (dragon.isFighting() || dragon.isEnchanted()
                            || dragon.isOwnedByPlayer()) {
                        continue;
                    }
                    break;
            }
            result = Math.max(result, dragon.getLevel());
        }
        return result;
    }

    private void setupView() {
        btnCancel = (GeneralButton) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        layoutSlectDragonItem = (LinearLayout) findViewById(R.id.layoutSlectDragonItem);
    }

    private void updateViews() {
        // Old rows are cleared first so that a rebuild does not duplicate them.
        layoutSlectDragonItem.removeAllViews();
        Collection<DragonEntity> dragonList = GameState.getInstance()
                .getDragonsByName().values();
        for (DragonEntity dragon : dragonList) {
            switch (mode) {
                case TRAIN:
                    if (dragon.isFighting() || dragon.isEnchanted()) {
                        continue;
                    }
                    break;
                case ADVENTURE:
                    if (dragon.isFighting() || dragon.isEnchanted()
                            || dragon.isOwnedByPlayer()) {
                        continue;
                    }
                    break;
            }
            SelectDragonItemView dragonItem = new SelectDragonItemView(
                    getContext(), null);
            dragonItem.setActionListener(this);
            layoutSlectDragonItem.addView(dragonItem);
            // Rows appear in the iteration order of the dragon map's values.
            dragonItem.updateView(dragon);
        }
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key from closing the dialog.
        Logger.debug(TAG, "Block the back button."); //$NON-NLS$
    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                if (listener != null) {
                    // A null item with type 0 tells the listener the player cancelled.
                    listener.onClickItem(null, 0, v);
                }
                break;
        }
    }

    /**
     * Dismisses first, then casts the item to DragonEntity; the rows only pass their bound
     * DragonEntity, so the cast holds for them.
     */
    public void onClickItem(Entity entity, int type, View view) {
        dismiss();
        if (listener != null) {
            listener.onClickItem((DragonEntity) entity, type, view);
        }
    }

    /**
     * Rows call this interface overload with their bound dragon; it narrows the item to Entity and
     * delegates to the overload above.
     */
    @Override
    public void onClickItem(Object item, int type, View view) {
        onClickItem((Entity) item, type, view);
    }

    public void setActionListener(IListItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void initGuide() {
        // Picks the guide step by host activity; the two checks are independent, and any other
        // activity shows no guide.
        if (activity instanceof EyrieMainActivity) {
            showGuide(GuideId.EYRIE, 3);
        }

        if (activity instanceof MagicMatrixMainActivity) {
            showGuide("MAGIC", 2);
        }
    }
}
