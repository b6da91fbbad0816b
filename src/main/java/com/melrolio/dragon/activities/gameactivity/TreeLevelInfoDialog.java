/*
 * Dialog showing one level's details. Construction inflates the layout, routes the three buttons
 * to this dialog and attaches a ranking list, with play and pass disabled. bindLevel must then
 * supply a level and a listener. It fills the rows and counters, lets the pending reward list
 * override two counters, and enables play and pass only for the team's current level when the task
 * is not in GETTED_REWARD. Play or pass dismisses the dialog and forwards the same view to that
 * listener.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.model.ResourcePair;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Task;
import com.melrolio.dragon.model.TaskState;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.util.Logger;

public class TreeLevelInfoDialog extends DragonBaseDialog implements View.OnClickListener {
    private GeneralButton playButton = null;
    private GeneralButton passButton = null;
    private GeneralButton cancelButton = null;
    private TextView passedLabel = null;
    private TextView freeCoinsLabel = null;
    private TextView leafLabel = null;
    private TextView cirrusLabel = null;
    private ListView rankList = null;
    private ListAdapterTemplate rankAdapter = null;
    /**
     * Set by bindLevel; it receives play and pass clicks after the dialog is dismissed.
     */
    private View.OnClickListener actionListener = null;

    public TreeLevelInfoDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.gameactivity_tree_level_info_dialog);
        initViews();
    }

    private void initViews() {
        playButton = (GeneralButton) findViewById(R.id.btnLevelPlay);
        playButton.setOnClickListener(this);

        passButton = (GeneralButton) findViewById(R.id.btnLevelPass);
        passButton.setOnClickListener(this);

        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        passedLabel = (TextView) findViewById(R.id.labelPassed);
        freeCoinsLabel = (TextView) findViewById(R.id.labelFreeCoins);
        leafLabel = (TextView) findViewById(R.id.labelLeaf);
        cirrusLabel = (TextView) findViewById(R.id.labelCirrus);
        // Both buttons start disabled, so nothing can be triggered before bindLevel decides
        // whether this level is playable.
        playButton.setEnabled(false);
        passButton.setEnabled(false);

        rankList = (ListView) findViewById(R.id.listRank);
        // The adapter gets no item listener, and TreeRankItemView sets no click handler of its
        // own.
        rankAdapter = new TreeLevelInfoAdapter(this, null);
        rankList.setAdapter(rankAdapter);

    }

    public void bindLevel(PlayerStats level, View.OnClickListener listener) {
        actionListener = listener;
        rankAdapter.setItems(level.getItems());
        rankAdapter.notifyDataSetChanged();
        freeCoinsLabel.setText(String.valueOf(level.getExp()));
        leafLabel.setText(String.valueOf(level.getPower()));
        cirrusLabel.setText(String.valueOf(level.getStar()));
        passedLabel.setText(String.valueOf(level.getEnergy()));
        // The entry index is the level minus one, so level 3 reads entry 2.
        ResourcePair rewardPair = (ResourcePair) GameState.getPendingList().get(level.getLevel() - 1);
        // Only a nonzero component replaces the label already set from the level's own stats.
        if( rewardPair.second != 0 ){
            leafLabel.setText(rewardPair.second);
        }
        if( rewardPair.first != 0 ){
            cirrusLabel.setText(rewardPair.first);
        }
        int myLevel = GameState.getInstance().getTeamInfo().getCount();
        Task task = GameState.getInstance().getTeamInfo();
        Logger.log("TreeLevelInfoDialog.java", "my level:%1$d,info level:%2$d", myLevel,level.getLevel());
        // Only the team's current level gets enabled buttons; the play label shows the revive text
        // when the task has bonus time, and the normal play text otherwise.
        if (myLevel==level.getLevel()) {
            playButton.setEnabled(true);
            passButton.setEnabled(true); 
            if (task.hasBonusTime()) {
                playButton.setText(getContext().getString(R.string.Revive_Text));
            }else {
                playButton.setText(getContext().getString(R.string.PlayPyramid_Text));
            }
        } 
        // This check runs after the enabling step, so a task that has collected its reward
        // disables both buttons even on the current level.
        if (task.getState()==TaskState.GETTED_REWARD) {
            playButton.setEnabled(false);
            passButton.setEnabled(false);
        }
   }

    @Override
    public void onClick(View view) {
        // The default sound plays for every button, cancel included.
        GameSoundManager.playDefaultSound();
        switch (view.getId()) {
            case R.id.btnCancel: {
                this.dismiss();
                break;
            }
            case R.id.btnLevelPlay: {
                // Dismissal comes before forwarding, so the listener runs with the dialog already
                // closed.
                this.dismiss();
                actionListener.onClick(view);
                break;
            }
            case R.id.btnLevelPass: {
                this.dismiss();
                actionListener.onClick(view);
                break;
            }
        }
    }
}
