/*
 * Row view for the tree list, each row showing one Formation with two slots. setupView looks up
 * the background, both bars with copies of their layout params, two slot buttons routed to this
 * view's click handling, labels and dragon images. bindItem picks a background and bar offsets
 * from the row position. It then fills each non-null slot's floor label, energy count, button
 * image and dragon image by comparing the slot level with the team task's count.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.Formation;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.model.Task;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.extendui.NativeImage;
import com.melrolio.util.StringFormatter;
import com.melrolio.util.Logger;

public class TreeListItemView extends ListItemViewTemplate {
    private ImageView bgImage = null;
    /**
     * Index 0 holds the first slot's views and index 1 the second's, matching btnActivity1 and
     * btnActivity2; every two-element array below uses this pairing.
     */
    private RelativeLayout[] bars = new RelativeLayout[2];
    /**
     * These copies are made once in setupView; bindItem only changes their margins and reapplies
     * them.
     */
    private RelativeLayout.LayoutParams[] barParams = new RelativeLayout.LayoutParams[2];

    private ImageView[] dragonImages = new NativeImage[2];
    private FadableImgButton[] activityButtons = new FadableImgButton[2];
    private TextView[] nameLabels = new TextView[2];
    private TextView[] countLabels = new TextView[2];

    protected TreeListItemView(Context context) {
        super(context, R.layout.gameactivity_secret_tree_list_item);
        setupView();
    }

    public void bindItem(Formation f, IListItemActionListener listener, int pos) {
        super.updateView(f, listener, pos);
        int[] margins_x = new int[2];
        int[] margins_y = new int[2];
        // The last two positions are checked before parity, so they win over it. If slotCount were
        // 10, position 9 would use pic1, 8 would use pic2, 6 would use pic4 and 5 would use pic3.
        if (pos == Formation.slotCount - 1) {
            bgImage.setImageResource(R.drawable.activity_pic1);
            margins_x[0] = 8;
            margins_y[0] = 34;
            margins_x[1] = 160;
            margins_y[1] = 56;
        }

        else if (pos == Formation.slotCount - 2) {
            bgImage.setImageResource(R.drawable.activity_pic2);
            margins_x[0] = 2;
            margins_y[0] = 44;
            margins_x[1] = 171;
            margins_y[1] = 72;
        } else if (pos % 2 == 0) {
            bgImage.setImageResource(R.drawable.activity_pic4);
            margins_x[0] = 8;
            margins_y[0] = 44;
            margins_x[1] = 162;
            margins_y[1] = 72;
        }

        else if (pos % 2 == 1) {
            bgImage.setImageResource(R.drawable.activity_pic3);
            margins_x[0] = 3;
            margins_y[0] = 44;
            margins_x[1] = 162;
            margins_y[1] = 72;
        }
        for( int i = 0; i < 2; i++ ){
            // Margins are given in dp and converted to pixels, and only the left and top offsets
            // are set. For example, the second bar of the last row sits 160 dp right and 56 dp
            // down.
            barParams[i].setMargins(StringFormatter.dpToPx(margins_x[i]), StringFormatter.dpToPx(margins_y[i]), 0, 0);
            bars[i].setLayoutParams(barParams[i]);
        }
        Task task = GameState.getInstance().getTeamInfo();
        Logger.log("TreeListItemView.java", "my level:%1$d", task.getCount());
        PlayerStats[] slots = f.getSlots();
        // Null slots are skipped, so that half of the row keeps whatever text and images the view
        // held from an earlier bind.
        for( int i = 0; i < slots.length; i++ ){
            PlayerStats level = slots[i];
            if( level == null )
                continue;
            nameLabels[i].setText(StringFormatter.format(getResources().getString(R.string.FloorNum_Text),level.getLevel()));
            countLabels[i].setText(String.valueOf(level.getEnergy()));
            // Levels at or below the team count get the a button image and later levels get the b
            // image; with a count of 4, level 4 gets a and level 5 gets b.
            if( level.getLevel() <= task.getCount()){
                activityButtons[i].setImageResource(R.drawable.activity_button2_a);
            }else{
                activityButtons[i].setImageResource(R.drawable.activity_button2_b);
            }
            
            // The dragon image appears only on the current level. It shows the ghost during bonus
            // time, otherwise the player's current dragon taken from the dragon map.
            if (level.getLevel()==task.getCount()) {
                dragonImages[i].setVisibility(View.VISIBLE);
                if (task.hasBonusTime()) {
                    dragonImages[i].setImageResource(R.drawable.activity_ghost);
                }else {
                    GameState gs = GameState.getInstance();
                    // The player's dragon is looked up by nickname in the name map and cast to
                    // DragonEntity.
                    DragonEntity dragon = (DragonEntity) gs.getDragonsByName().get(gs.getPlayerInfo().getNickname());
                    dragonImages[i].setImageResource(dragon.getImageId());
                }
            }else {
                dragonImages[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupView() {
        bgImage = (ImageView) findViewById(R.id.imgBg);

        dragonImages[1] = (ImageView) findViewById(R.id.imgDragon2);
        bars[1] = (RelativeLayout) findViewById(R.id.bar2);
        barParams[1] = new RelativeLayout.LayoutParams(bars[1].getLayoutParams());
        activityButtons[1] = (FadableImgButton) findViewById(R.id.btnActivity2);
        activityButtons[1].setOnClickListener(this);
        nameLabels[1] = (TextView) findViewById(R.id.labelActivityName2);
        countLabels[1] = (TextView) findViewById(R.id.labelActivityCount2);

        dragonImages[0] = (ImageView) findViewById(R.id.imgDragon1);
        bars[0] = (RelativeLayout) findViewById(R.id.bar1);
        barParams[0] = new RelativeLayout.LayoutParams(bars[0].getLayoutParams());
        activityButtons[0] = (FadableImgButton) findViewById(R.id.btnActivity1);
        activityButtons[0].setOnClickListener(this);
        nameLabels[0] = (TextView) findViewById(R.id.labelActivityName1);
        countLabels[0] = (TextView) findViewById(R.id.labelActivityCount1);
        
    }

    @Override
    public void updateView(Object item, IListItemActionListener listener, int pos) {
        // Entry point for generic binding; it casts the item to Formation before delegating to
        // bindItem.
        bindItem((Formation) item, (IListItemActionListener) listener, pos);
    }

}
