/*
 * Shows the end-of-match screen for a network battle and polls until the result is ready. onCreate
 * hides the score views and disables OK, and executeOnceWhileStart sends REQ_GAMECOMPLETE. The
 * network callbacks and onTick then drive the state field through TO_GET_RESULT,
 * WAITING_FOR_RESULT and COUNTDONW until action 1610 succeeds. Win and lose rows come from the
 * shared GameState bag and chat lists, which onCreate clears so updateViews draws nothing until
 * the 1610 reply calls it again. Leaving, by OK or by back, works only after
 * setConfirmEnabled(true), which the 1610 success and every give-up path call.
 */
package com.melrolio.dragon.activities.pvpresult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleWaitingRoomActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.ResponseData;
import com.melrolio.dragon.model.SceneNode;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class PvpResultMainActivity extends DragonBaseActivity implements View.OnClickListener
{
	@Override
	public boolean onTick(long interval)
	{
		// In TO_GET_RESULT this sends action 1610 once and moves to WAITING_FOR_RESULT. In
		// COUNTDONW it waits two ticks before asking again, and other states do nothing here.
		switch (state)
		{
		case TO_GET_RESULT:
			ProgressBarHelper.show(this);
			ActionDispatcher.sendAction(this, 1610);
			// Resetting here makes each countdown after a failed 1610 start from zero: ticks 1 and
			// 2 count up, the second sets TO_GET_RESULT, and the third tick sends again.
			countdownTicks=0;
			state = PvpResultState.WAITING_FOR_RESULT;
			break;
		case COUNTDONW:
			if(++countdownTicks >= 2)
			{
				state = PvpResultState.TO_GET_RESULT;
			}
		default:
			break;
		}
		
		return super.onTick(interval);
	}

	@Override
	protected void executeOnceWhileStart()
	{
		super.executeOnceWhileStart();
		
		// The match stats saved in GameState supply the arguments of the completion request; a
		// successful reply moves state to TO_GET_RESULT.
		ResponseData result = GameState.getInstance().getStats();
		ProgressBarHelper.show(this);
		ActionDispatcher.sendActionWithArgs(this, ActionDispatcher.REQ_GAMECOMPLETE, result.getCode(), result.getVersion(), result.getTotal(), result.getPageSize());
	}
	
	@Override
	public void onBackPressed()
	{
		// Back behaves like the OK button, so it does nothing until leaving is enabled.
		leaveToNetBattle();
	}

	@Override
	public void onClick(View v)
	{
		GameSoundManager.playDefaultSound();
		switch (v.getId())
		{
			case R.id.btnOk:
				leaveToNetBattle();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Falls back to mode 2 when no GAME_MODE extra was passed; leaveToNetBattle maps the mode
		// to a room type.
		gameMode = this.getIntent().getIntExtra("GAME_MODE", 2);
		
		setContentView(R.layout.pvp_result_main);
		setupViews();
		// These lists hold the win and lose rows. Clearing them makes the updateViews call below
		// return early, so rows stay hidden until the 1610 reply calls updateViews again.
		GameState.getInstance().getBagList().clear();
		GameState.getInstance().getChatList().clear();
		updateViews();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onFailedInUIThread(int action, String url, JSONObject jsonResult, ActionResponse response)
	{
		hideProgressBar();
		
		switch(action)
		{
		case ActionDispatcher.REQ_GAMECOMPLETE:
			Logger.info("PvpResultMainActivity.java", "on REQ_GAMECOMPLETE failed");
			// The counter grows before the test, so failures 1 to 5 with code 303 resend at once
			// and the sixth gives up. That allows at most six completion requests.
			++resultRetryCount;
			if( response.errorCode == 303 )
            {

                if(resultRetryCount<6)
                {
                    ResponseData result = GameState.getInstance().getStats();
                    ProgressBarHelper.show(this);
                    ActionDispatcher.sendActionWithArgs(this, ActionDispatcher.REQ_GAMECOMPLETE, result.getCode(), result.getVersion(), result.getTotal(), result.getPageSize());
                }
                else
                {
                    Logger.warn("PvpResultMainActivity.java", "Exceed max retry time to get the __ing game result.");
                    // Giving up sends action 1613 and enables OK so the player can still leave.
                    ActionDispatcher.sendAction(this, 1613);
                    setConfirmEnabled(true);
                }
            }
            else
            {
                super.onFailedInUIThread(action, url, jsonResult, response);
                Logger.info("PvpResultMainActivity.java", "Invalid error code while waiting for game complate,code:%1$d", response.errorCode);
                ActionDispatcher.sendAction(this, 1613);
                setConfirmEnabled(true);
            }
			break;
		case 1610:
            // A failed 1610 switches to COUNTDONW for another two-tick wait. As with the
            // completion request, the sixth failure stops polling, hands the error to the base
            // handler and enables OK.
            ++countdownRetryCount;
            if(countdownRetryCount <6)
            {
                state = PvpResultState.COUNTDONW;
            }
            else
            {
        		super.onFailedInUIThread(action, url, jsonResult, response);
        		setConfirmEnabled(true);
                Logger.warn("PvpResultMainActivity.java", "Exceed max retry time to get the __ing game result.");
            }

			break;
		default:
			super.onFailedInUIThread(action, url, jsonResult, response);
		}
		
	}
	
	
	@Override
	public void onReceiveInUIThread(int action, String url, JSONObject jsonResult, ActionResponse response)
	{
		// The base handler sees the reply before this screen reacts to it.
		super.onReceiveInUIThread(action, url, jsonResult, response);
		
		hideProgressBar();
		switch (action)
		{
		case ActionDispatcher.REQ_GAMECOMPLETE:
			// The completion request was accepted, so the next onTick sends 1610.
			this.state = PvpResultState.TO_GET_RESULT;
			break;	
		case 1610:
			updateViews();
			this.setConfirmEnabled(true);
			this.state = PvpResultState.FINISH;
			// Makes leaveToNetBattle return to the waiting room instead of the net battle main
			// screen.
			this.fromWaitingRoom  =true;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// Restarts any animation still attached to the win/lose image or the strong enemy label
		// when focus changes. The win/lose listener detaches its animation when it ends, so a
		// finished spin is not replayed.
		super.onWindowFocusChanged(hasFocus);
		ImageView winLoseImage = (ImageView)findViewById(R.id.winLose);
		if(winLoseImage.getVisibility() == View.VISIBLE)
		{
			Animation a = winLoseImage.getAnimation();
			if(a != null)
				a.start();
		}
		View strongEnemyLabel = findViewById(R.id.strongEnemyLabel);
		if(strongEnemyLabel.getVisibility() == View.VISIBLE)
		{
			Animation a = strongEnemyLabel.getAnimation();
			if(a != null)
				strongEnemyLabel.startAnimation(a);
		}
	}
	
	@Override
	protected void setupViews()
	{
		confirmButton = (Button)findViewById(R.id.btnOk);
		confirmButton.setOnClickListener(this);
		winItems[0] = (PvpResultItemView)findViewById(R.id.itemWinResult0);
		winItems[1] = (PvpResultItemView)findViewById(R.id.itemWinResult1);
		winItems[2] = (PvpResultItemView)findViewById(R.id.itemWinResult2);
		winItems[3] = (PvpResultItemView)findViewById(R.id.itemWinResult3);
		
		loseItems[0] = (PvpResultItemView)findViewById(R.id.itemLoseResult0);
		loseItems[1] = (PvpResultItemView)findViewById(R.id.itemLoseResult1);
		loseItems[2] = (PvpResultItemView)findViewById(R.id.itemLoseResult2);
		loseItems[3] = (PvpResultItemView)findViewById(R.id.itemLoseResult3);
		// OK starts disabled so the player cannot leave before a result arrives or polling gives
		// up.
		setConfirmEnabled(false);
		
		
		TextView myNameLabel = (TextView)findViewById(R.id.labelMyName);
		myNameLabel.setText(GameState.getInstance().getPlayerInfo().getName());
		// All score and result views start hidden; setLabelText, setLabelTextColor and updateViews
		// make them visible once data arrives.
		this.setViewVisibility(R.id.labelMonthScore, View.INVISIBLE);
		this.setViewVisibility(R.id.labelMonthScoreAdd, View.INVISIBLE);
		this.setViewVisibility(R.id.labelTotalScore, View.INVISIBLE);
		this.setViewVisibility(R.id.labelTotalScoreAdd, View.INVISIBLE);
		this.setViewVisibility(R.id.strongEnemyLabel, View.INVISIBLE);
		this.setViewVisibility(R.id.winLose, View.INVISIBLE);
		for(PvpResultItemView view : this.winItems)
		{
			view.setVisibility(View.INVISIBLE);
		}
		for(PvpResultItemView view : this.loseItems)
		{
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void updateViews()
	{
		// Win rows come from the bag list and lose rows from the chat list. At most four of each
		// are shown, one for each slot per side.
		ArrayList<SceneNode> winList = GameState.getInstance().getBagList();
		ArrayList<SceneNode> loseList = GameState.getInstance().getChatList();
		
		SceneNode meNode = null;
		for(int i = 0; i< winList.size();++i)
		{
			if(i<4)
			{
				winItems[i].setResult(winList.get(i), i, this.gameMode);
				winItems[i].setVisibility(View.VISIBLE);
			}
			// Every entry is checked, including any beyond the four shown, so meNode ends as the
			// last entry in either list whose name matches the local player.
			meNode = winList.get(i).getName().equals(GameState.getInstance().getPlayerInfo().getName())?winList.get(i):meNode;
		}
		
		for(int i = 0; i< loseList.size();++i)
		{
			if(i<4)
			{
				loseItems[i].setResult(loseList.get(i), i, this.gameMode);
				loseItems[i].setVisibility(View.VISIBLE);
			}
			
			meNode = loseList.get(i).getName().equals(GameState.getInstance().getPlayerInfo().getName())?loseList.get(i):meNode;
		}
		// With both lists empty, as after onCreate clears them, nothing else is drawn.
		if(winList.size()==0&&loseList.size()==0) return;
		
		// show drops
		ArrayList<ItemStack> dropList = meNode.getChildren();
		LinearLayout itemList = (LinearLayout)findViewById(R.id.itemList);
		for(ItemStack drop : dropList)
		{
			PvpItemView itemView = new PvpItemView(this);
			// Only the drop with item id 800901 gets an extra count, taken from meNode.getColor();
			// every other drop shows none.
			if(drop.getItemId() == 800901)
			{
				itemView.setItem(drop, meNode.getColor());
			}
			else
			{
				itemView.setItem(drop, 0);
			}
			itemList.addView(itemView);
		}
		
		//update player score information
		boolean isWiner = meNode.getId() == 1;
		// A node id of 1 counts as a win here, the same test PvpResultItemView uses for blue.
		// Month score comes from getLayer() with delta getGroup(), and total score from getPosY()
		// with delta getHeight(). Deltas are green for a win and red otherwise, and formatDelta
		// shows 0 as "+0".
		this.setLabelText(R.id.labelMonthScore, String.valueOf(meNode.getLayer()));
		this.setLabelTextColor(R.id.labelMonthScoreAdd, formatDelta(meNode.getGroup()), isWiner?R.color.green_highlight:R.color.red_highlight);
		this.setLabelText(R.id.labelTotalScore, String.valueOf(meNode.getPosY()));
		this.setLabelTextColor(R.id.labelTotalScoreAdd, formatDelta(meNode.getHeight()), isWiner?R.color.green_highlight:R.color.red_highlight);
		
		if(meNode.getColor() > 0)
		{
			View strongEnemyLabel = findViewById(R.id.strongEnemyLabel);
			strongEnemyLabel.setVisibility(View.VISIBLE);
			// From and to angles are both -8 with a Long.MAX_VALUE duration, so the label simply
			// holds a fixed 8 degree counter-clockwise tilt.
			RotateAnimation rotate = new RotateAnimation(-8, -8, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			rotate.setDuration(Long.MAX_VALUE);
			rotate.setFillEnabled(true);
			strongEnemyLabel.startAnimation(rotate);
		}
		ImageView winLoseLabel =(ImageView)findViewById(R.id.winLose);
		if(isWiner)
		{
			winLoseLabel.setImageResource(R.drawable.result_win);
		}
		else
		{
			winLoseLabel.setImageResource(R.drawable.result_lose);
		}
		winLoseLabel.setVisibility(View.VISIBLE);
		
		AnimationSet s = new AnimationSet(true);
		// Two full counter-clockwise turns, 0 to -720 degrees, while shrinking from double to
		// normal size, both around the centre, over 1000 ms.
		RotateAnimation rotate = new RotateAnimation(0, -720, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		s.addAnimation(rotate);
		ScaleAnimation scale = new ScaleAnimation(2, 1, 2, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		s.addAnimation(scale);
		s.setDuration(1000);
		s.setAnimationListener(new PvpResultWinLoseAnimationListener(this, winLoseLabel));
		winLoseLabel.startAnimation(s);
		
	}
	
	private void leaveToNetBattle()
	{
		// Does nothing while OK is disabled, which also makes the back button do nothing.
		if(confirmEnabled)
		{
			this.finish();
			Intent intent;
			// fromWaitingRoom is set only when action 1610 succeeds; otherwise the player returns
			// to the net battle main screen.
			if(this.fromWaitingRoom)
			{
				intent = new Intent(DragonApp.requireInstance().getApplicationContext(), NetBattleWaitingRoomActivity.class);
			}
			else
			{
				intent = new Intent(DragonApp.requireInstance().getApplicationContext(), NetBattleMainActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			// Game mode 2 maps to ROOM_TYPE 1 and mode 5 to ROOM_TYPE 3; other modes send no room
			// type.
			switch(this.gameMode)
			{
			case 2:
				intent.putExtra("ROOM_TYPE", 1);
				break;
			case 5:
				intent.putExtra("ROOM_TYPE", 3);
				break;
			}
			intent.putExtra("CLEAR_READY_STATE", true);
			startActivity(intent);
		}
		
	}
	
	private String formatDelta(int value)
	{
		return value>=0?("+" +value):String.valueOf(value);
	}
	private void setLabelText(int id, String text)
	{
		TextView tv = (TextView)findViewById(id);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}
	
	private void setLabelTextColor(int id, String text , int color)
	{
		TextView tv = (TextView)findViewById(id);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(color));
		tv.setVisibility(View.VISIBLE);
	}
	
	private void setConfirmEnabled(boolean enable)
	{
		// Keeps the button state and the confirmEnabled flag that leaveToNetBattle checks in step.
		if(enable)
		{
			confirmButton.setEnabled(true);
			confirmEnabled = true;
		}
		else
		{
			confirmButton.setEnabled(false);
			confirmEnabled = false;
		}
	}
	
	private Button confirmButton = null;
	private PvpResultItemView[] winItems = new PvpResultItemView[4];
	private PvpResultItemView[] loseItems = new PvpResultItemView[4];
	private int gameMode;
	/**
	 * These count failures of the completion request and of action 1610; each stops retrying at
	 * six.
	 */
	private int resultRetryCount = 0;
	private int countdownRetryCount = 0;
	private boolean confirmEnabled = false;
	/**
	 * Stays NONE, so onTick does nothing, until the completion request succeeds.
	 */
	private PvpResultState state = PvpResultState.NONE;
	private int countdownTicks = 0;
	private boolean fromWaitingRoom = false;
}
