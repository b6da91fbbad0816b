/*
 * One row of the activity list, bound to a TimedReward. The constructor inflates
 * gameactivity_list_item and calls setupView, which caches the child views and registers this view
 * as the click listener for both the main button and the detail button. The adapter then calls
 * updateView, which casts the item and passes it to bindActivity. bindActivity picks the
 * coming-soon panel or the detail panel from the reward type. For the PassScene and PvpArena types
 * it also reads the global GameState to decide whether the button is enabled and how the labels
 * are coloured.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.RewardType;
import com.melrolio.dragon.model.TimedReward;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.StringFormatter;

public class ActivityListItemView extends ListItemViewTemplate {

	private FadableImgButton activityButton=null;
	private RelativeLayout detailLayout=null;
	private RelativeLayout commingSoonLayout=null;
	private TextView titleLabel=null;
	private TextView nameLabel=null;
	private TextView descLabel=null;
	private TextView requirementLabel=null;
	private TextView endTimeLabel=null;
	
	protected ActivityListItemView(Context context) {
		super(context, R.layout.gameactivity_list_item);		
		setupView();
	}

	/**
	 * The item, listener and row go to the base class before any binding. A reward of type NONE
	 * shows only the coming-soon panel and skips the labels and timer. Every other type shows the
	 * detail panel, its labels and the remaining time.
	 */
	public void bindActivity(TimedReward activity, IListItemActionListener listener, int rowNUm) {
		super.updateView(activity, listener, rowNUm);
		if(activity.getType() == RewardType.NONE){
			detailLayout.setVisibility(View.GONE);
			commingSoonLayout.setVisibility(View.VISIBLE);
			titleLabel.setVisibility(View.GONE);
		}
		else{
			detailLayout.setVisibility(View.VISIBLE);
			commingSoonLayout.setVisibility(View.GONE);
			titleLabel.setVisibility(View.VISIBLE);
			
			nameLabel.setText(activity.getCount());
			descLabel.setText(activity.getLimit());
			
			requirementLabel.setText(activity.getBonus());
			// These are the same level-8 and isAlive checks that
			// GameActivityMainActivity.onActivityAction applies before opening an activity. A
			// disabled button, red requirement text and a gray title mark an activity the player
			// cannot enter yet. For other types nothing here resets the enabled state or colours,
			// so they keep whatever an earlier bind of this view left.
			if(activity.getType() == RewardType.PassScene){
				if(GameState.getInstance().getPlayerInfo().getLevel() < 8){
					requirementLabel.setTextColor(getResources().getColor(R.color.red_highlight));
					activityButton.setEnabled(false);
					titleLabel.setTextColor(getContext().getResources().getColor(R.color.gray_disable));
				}else{
				    requirementLabel.setTextColor(getResources().getColor(R.color.white_highlight));
				    activityButton.setEnabled(true);
				    titleLabel.setTextColor(getContext().getResources().getColor(R.color.green_highlight));
				}
			}else if(activity.getType() == RewardType.PvpArena){
				if(!GameState.getInstance().getInventory().isAlive()){
					requirementLabel.setTextColor(getResources().getColor(R.color.red_highlight));
					activityButton.setEnabled(false);
					titleLabel.setTextColor(getContext().getResources().getColor(R.color.gray_disable));
				}else{
				    requirementLabel.setTextColor(getResources().getColor(R.color.white_highlight));
				    activityButton.setEnabled(true);
				    titleLabel.setTextColor(getContext().getResources().getColor(R.color.green_highlight));
				}
			}
			
    		// getTimer is treated as milliseconds, cut to whole seconds, then split into whole
    		// days and leftover whole hours; minutes are dropped. Example: 200,000,000 ms gives
    		// 200,000 s, which is 2 days (172,800 s) plus 27,200 s, or 7 hours.
    		int seconds = (int)(activity.getTimer() / 1000);
    		int days = seconds / (3600 * 24);
    		int hours = (seconds % (3600 * 24)) / 3600;
    		endTimeLabel.setText(StringFormatter.format(
    			getResources().getString(R.string.Activity3_Time_Text),days,hours));
		}
		
		// This runs for NONE rewards too, so even a coming-soon row shows the image given by
		// getAmount.
		activityButton.setImageResource(activity.getAmount());
		
	}

	@Override
	protected void setupView() {
		// setupView runs from the constructor, so every cached field is set before bindActivity
		// first uses it.
		activityButton = (FadableImgButton)findViewById(R.id.btnActivity);
		activityButton.setOnClickListener(this);
		detailLayout = (RelativeLayout)findViewById(R.id.layoutDetail);
		commingSoonLayout = (RelativeLayout)findViewById(R.id.layoutCommingSoon);
		titleLabel = (TextView)findViewById(R.id.labelTitle);
		nameLabel = (TextView)findViewById(R.id.labelActivityName);
		descLabel = (TextView)findViewById(R.id.labelActivityDesc);
		requirementLabel = (TextView)findViewById(R.id.labelActivityRequirement);
		endTimeLabel = (TextView)findViewById(R.id.labelActivityEndTime);
		
		// The detail button shares this click listener with the main button. onActivityAction
		// tells them apart by the id of the view it receives.
		this.findViewById(R.id.btnActivityDetail).setOnClickListener(this);
	}

	@Override
	public void updateView(Object item, IListItemActionListener listener, int rowNum) {
		// This is the entry point the adapter uses. The item must be a TimedReward, or the cast
		// throws ClassCastException.
		bindActivity((TimedReward)item,(IListItemActionListener)listener,rowNum);
	}

}
