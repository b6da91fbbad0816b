/*
 * Screen listing the timed activities held in GameState. onCreate inflates the layout, wires the
 * back button and an ActivityListAdapter that reports row clicks back to this activity, then fills
 * the list. On start, if buff flag 2003 is not set, it shows a progress bar and sends action 2003.
 * The reply handlers hide the bar, and a successful reply rebuilds the list. Row clicks travel
 * through onClickItem to onActivityAction. That method opens a web page for the detail button, or
 * otherwise starts TreeMainActivity or NetBattleMainActivity depending on the reward type.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.WebPageActivity;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.RewardType;
import com.melrolio.dragon.model.TimedReward;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GameActivityMainActivity extends DragonBaseActivity implements View.OnClickListener,IListItemActionListener{

	private ImageButton backButton=null;
	private ListView activityList=null;
	/**
	 * The field is typed as the base template because updateViews needs only setItems and
	 * notifyDataSetChanged.
	 */
	private ListAdapterTemplate activityAdapter=null;
	@Override
	public void onClick(View v) {
		// The sound plays on every click, including ids that no case handles.
		GameSoundManager.playDefaultSound();
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		}
		
	}

	@Override
	public void onClickItem(Object item, int position, View view) {		
		// The cast to TimedReward holds because updateViews puts only TimedReward values into the
		// adapter.
		onActivityAction((TimedReward)item,position,view);
	}

	
	/**
	 * Acts only when StringFormatter.isClickAllowed(view) returns true. PassScene opens only at
	 * player level 8 or above, and PvpArena only when the inventory reports isAlive. Other types do
	 * nothing. ActivityListItemView enables the row button by the same two checks, so keep them in
	 * step.
	 */
	public void onActivityAction(TimedReward activity,int index,View view){
		if(StringFormatter.isClickAllowed(view)){
			// the detail button opens the activity page, any other click enters the activity
			if(view.getId()==R.id.btnActivityDetail)
				WebPageActivity.start(this, getString(R.string.Activity_Title),activity.getName() );
			else
			switch(activity.getType()){
			case PassScene:
				if(GameState.getInstance().getPlayerInfo().getLevel() >= 8)
					startActivity(TreeMainActivity.class);
				break;
			case PvpArena:
				if(GameState.getInstance().getInventory().isAlive()){
					Bundle extras = new Bundle();
					extras.putInt("ROOM_TYPE",3);					
					startActivity(NetBattleMainActivity.class,extras);					
				}
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameactivity_main);
		setupViews();		
		// updateViews runs at once with whatever GameState already holds, so the list may show
		// earlier data until the reply to action 2003 refreshes it again.
		updateViews();
	}

	
	@Override
	protected void executeOnceWhileStart() {		
		super.executeOnceWhileStart();
		// When buff flag 2003 is already set, no request is sent and the list keeps the data
		// filled in onCreate.
		if(!GameState.getInstance().hasBuffFlag(2003)){
			ProgressBarHelper.show(this);			
			ActionDispatcher.sendAction(this, 2003);
		}
	}

	@Override
	public void onFailedInUIThread(int status, String errorMessage,
			JSONObject extra, ActionResponse response) {
		super.onFailedInUIThread(status, errorMessage, extra, response);
		// A failure only hides the progress bar; the list is left unchanged.
		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int action, String message,
			JSONObject extra, ActionResponse response) {
		super.onReceiveInUIThread(action, message, extra, response);
		hideProgressBar();
		// Every successful reply, whatever its action code, rebuilds the whole list.
		updateViews();
	}

	@Override
	protected void setupViews() {		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		activityList = (ListView)findViewById(R.id.listActivity);
		// This activity is both the adapter's owner and its item listener, so row clicks arrive in
		// onClickItem.
		activityAdapter = new ActivityListAdapter(this, this);
        activityList.setAdapter(activityAdapter);
	}

	@Override
	protected void updateViews() {	
		LinkedHashMap rewards = 
				GameState.getInstance().getAchievementMap();
		ArrayList<TimedReward> activities = new ArrayList<TimedReward>();
		// The unchecked cast treats every map value as a TimedReward. LoginEveryDay and
		// OnlineAward entries are dropped, and the remaining entries keep the LinkedHashMap's
		// insertion order.
		for(TimedReward reward : (Collection<TimedReward>)rewards.values()){
			if(reward.getType() != RewardType.LoginEveryDay && reward.getType() != RewardType.OnlineAward)
				activities.add(reward);
		}
		activityAdapter.setItems(activities);
		activityAdapter.notifyDataSetChanged();
	}
}
