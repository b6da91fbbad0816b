/*
 * Screen for the tree event. It shows a level list laid out two per row, a rank list, the player's
 * own rank and score, counters taken from the team Task, and a countdown and revive panel
 * refreshed on each tick. On start it either reports a battle result from the RESULT extra (action
 * 2010 or 2011) or loads data through loadTreeData. Replies arrive in onReceiveInUIThread, which
 * branches on the action code to refresh lists, start a battle, show dialogs or close the screen.
 * Every button click, including SpeedUpConfirmDialog's confirm button, comes back to onClick.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.netbattle.HelpDialog;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.Formation;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.PlayerStats;
import com.melrolio.dragon.model.Task;
import com.melrolio.dragon.model.TaskState;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

public class TreeMainActivity extends DragonBaseActivity implements View.OnClickListener {
	
    private ViewGroup reviveLayout=null;
    private Button helpButton=null;
    private Button exchangeButton=null;
    private Button rewardButton=null;
    private FadableImgButton reviveButton=null;
    private ImageButton backButton=null;    
    private TextView leftTimeLabel=null;
    private TextView leafLabel=null;
    private TextView cirrusLabel=null;
    private TextView accumulateLeafLabel=null;
    private TextView accumulateCirrusLabel=null;
    private TextView accumulateFreeCoinsLabel=null;
    private TextView myRankLabel=null;
    private TextView myNameLabel=null;
    private TextView myScoreLabel=null;
    private TextView reviveTimeLabel=null;
    private ListView treeList=null;
    private ListView rankList=null;
    private ListAdapterTemplate treeAdapter=null;
    private ListAdapterTemplate rankAdapter=null;

    /**
     * Sends two requests back to back, each behind a progress bar. The reply to 1206, sent with
     * argument 3, refills the rank list and then the rest of the screen. The reply to 2006 falls
     * through to the updateViews branch.
     */
    private void loadTreeData(){  	
      ProgressBarHelper.show(this);
      ActionDispatcher.sendActionWithArgs(this, 
                  1206,Integer.valueOf(3));
      ProgressBarHelper.show(this);
      ActionDispatcher.sendAction(this, 
    		  2006);
    }
    
	/**
	 * This class only reads this field. The reply to action 2004 is applied to it only while it is
	 * non-null and showing.
	 */
	TreeLevelInfoDialog levelDialog = null;
	
	/**
	 * This activity is the confirm listener, so confirming lands in onClick under
	 * btnConfirmSpeedUp and sends action 2012. The cost shown is the team info's getProgress.
	 */
	private void showSpeedUpDialog(){
		SpeedUpConfirmDialog dialog = new SpeedUpConfirmDialog(this);
		dialog.show();
		dialog.showCost(GameState.getInstance().getTeamInfo().getProgress(),this);
	}
	
	/**
	 * The revive panel is shown only while the team task is FAILED and still has bonus time, and
	 * each call updates its countdown. Once either condition fails while the panel is visible, the
	 * data is reloaded and the panel hidden, so the reload happens once per transition. Example:
	 * when bonusTime reaches 0, the next tick hides the panel and calls loadTreeData, and later
	 * ticks find it hidden and do nothing.
	 */
	private void updateReviveTimer(){
	  Task team = GameState.getInstance().getTeamInfo();
	  long bonusTime = team.getBonusTime();
	  if(bonusTime > 0 && team.getState() == TaskState.FAILED){
		if(reviveLayout.getVisibility() != View.VISIBLE)  
	       reviveLayout.setVisibility(View.VISIBLE);
	    reviveTimeLabel.setText(StringFormatter.formatDuration(bonusTime));
	  }else if(reviveLayout.getVisibility() == View.VISIBLE){
          loadTreeData();	    	  
  	  	  reviveLayout.setVisibility(View.GONE);
	  }
    }
    
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// FAILED sends action 2010 and WIN sends action 2011 with the battle queue amount. Any
		// other non-null RESULT sends nothing and also skips loadTreeData. Only a missing extra
		// loads the data directly.
		String result = getIntent().getStringExtra("RESULT");
		if(result != null){
	       if(result.equals("FAILED")){
	    	   ProgressBarHelper.show(this);
	    	   ActionDispatcher.sendAction(this,2010);
	       }else if(result.equals("WIN")){
	    	   ProgressBarHelper.show(this);
	    	   ActionDispatcher.sendActionWithArgs(this,2011,Integer.valueOf(GameState.getInstance().getBattleQueue().getAmount()));
	       }
	    }else loadTreeData();
	}
    
	@Override
	public void onClick(View v) {
		// Every button, back included, is ignored unless isClickAllowed returns true.
		if(StringFormatter.isClickAllowed(v)){
			GameSoundManager.playDefaultSound();
		    switch(v.getId()){
		    case R.id.btnBack:
			    finish();
			    break;
		    case R.id.btnHelp:
        	   new HelpDialog(this, R.string.Pyramid_Help_Text).show();
        	   break;
		    case R.id.btnRevive:
		    	showSpeedUpDialog();
		    	break;
		    // This id belongs to SpeedUpConfirmDialog's button, which dismisses the dialog and
		    // then forwards its click here.
		    case R.id.btnConfirmSpeedUp:
		        ProgressBarHelper.show(this);
		        ActionDispatcher.sendAction(this,2012);
			    break;
		    case R.id.btnExchange:
        	   Intent intent = new Intent(DragonApp.requireInstance().
       		    getApplicationContext(), GameActivityShopMainActivity.class);
		       this.startActivity(intent);
	          break;
		    case R.id.btnGetReward:
		       showConfirmDialog(getString(R.string.GetReward_Exit_Text), 
		 		new TreeDialogConfirmListener(this,this,this)
		 	   );
			   break;
		    case R.id.btnLevelPlay:
		    	// While the team info reports bonus time, playing opens the speed-up dialog
		    	// instead of sending action 2009.
		    	if(GameState.getInstance().getTeamInfo().hasBonusTime())
		    		this.showSpeedUpDialog();
		    	else {
		          ProgressBarHelper.show(this);
		          ActionDispatcher.sendAction(this,2009);
		    	}
		        break;
		    case R.id.btnLevelPass:
		       showConfirmDialog(getString(R.string.CirrusPass_Text), 
		    	new TreeDialogRetryListener(this)
		       );
			   break;
		  }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameactivity_secret_tree);
		setupViews();		
		updateViews();
	}

	@Override
	public void onFailedInUIThread(int status, String errorMessage, JSONObject extra, ActionResponse response) {
		super.onFailedInUIThread(status, errorMessage, extra, response);
		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int action, String message, JSONObject extra, ActionResponse response) {
		super.onReceiveInUIThread(action, message, extra, response);
		hideProgressBar();
		// The reply to 1206 refills the rank list first, then updateViews redraws the counters and
		// the tree list.
		if(action==1206){
		   this.rankAdapter.setItems(GameState.getInstance().getQueueItems());
		   this.rankAdapter.notifyDataSetChanged();
	       this.updateViews();
		}else if(action == 2004){
		   // A reply to 2004 that arrives when no level dialog is showing is dropped.
		   if(levelDialog != null && levelDialog.isShowing())
		      levelDialog.bindLevel((PlayerStats)response.payload,this);
		}else if(action == 2013){
			this.finish();
		}else if(action == 2015){
			ProgressBarHelper.show(this);
			ActionDispatcher.sendAction(this,2006);
		}else if(action == 2009){
			Intent intent = new Intent(DragonApp.requireInstance().
         		getApplicationContext(),Dragon.class);
            intent.putExtra("GAME_MODE", 3);
            intent.putExtra("GAME_MAP", GameState.getInstance().getBattleQueue().getText());
            if(MapVerifier.checkMapIntent(this, intent)) {
 	           this.startActivity(intent);
 	           this.finish();
            }
		}else if(action == 2011){
			// Re-arming the flag makes the next updateViews, driven by the reload's replies,
			// scroll once more to the current level's row. The success dialog is filled from the
			// reply's extra after it is shown.
			this.initialScrollPending = true;
	        loadTreeData();
	        TreeSuccessDialog dialog = new TreeSuccessDialog(this);
	        dialog.show();
	        dialog.fillFromJson(response.extra);
		}else if(action == 2010){
		    this.showMessage(getString(R.string.Pyramid_Failed_Text));
		    this.loadTreeData();
		}else updateViews();
	}
	
	@Override
	public boolean onTick(long timerInterval) {
		// Negative elapsed time is clamped to 0 so the label never shows a negative duration. Each
		// tick also drives updateReviveTimer before returning the base class's result.
		long elapsedTime = Math.max(0, GameState.getInstance().
			getTeamInfo().getElapsed());
		leftTimeLabel.setText(StringFormatter.formatDuration(elapsedTime));
		updateReviveTimer();
		return super.onTick(timerInterval);
	}

	@Override
	protected void setupViews() {
	    this.backButton = (ImageButton)this.findViewById(R.id.btnBack);
	    this.backButton.setOnClickListener(this);   
	    this.helpButton = (Button)this.findViewById(R.id.btnHelp);
	    this.helpButton.setOnClickListener(this);
	    this.exchangeButton = (Button)this.findViewById(R.id.btnExchange);
	    this.exchangeButton.setOnClickListener(this);
	    this.rewardButton = (Button)this.findViewById(R.id.btnGetReward);
	    this.rewardButton.setOnClickListener(this);
	    this.reviveButton = (FadableImgButton)this.findViewById(R.id.btnRevive);
	    this.reviveButton.setOnClickListener(this);
	    this.leftTimeLabel = (TextView)this.findViewById(R.id.labelLeftTime);
	    this.leafLabel = (TextView)this.findViewById(R.id.labelLeaf);
	    this.cirrusLabel = (TextView)this.findViewById(R.id.labelCirrus);
	    this.accumulateLeafLabel = (TextView)this.findViewById(R.id.labelAccumulateLeaf);
	    this.accumulateCirrusLabel = (TextView)this.findViewById(R.id.labelAccumulateCirrus);
	    this.accumulateFreeCoinsLabel = (TextView)this.findViewById(R.id.labelAccumulateFreeCoins);
	    this.myRankLabel = (TextView)this.findViewById(R.id.labelMyRank);
	    this.myNameLabel = (TextView)this.findViewById(R.id.labelMyName);
	    this.myScoreLabel = (TextView)this.findViewById(R.id.labelMyScore);
	    this.reviveTimeLabel = (TextView)this.findViewById(R.id.labelReviveTime);
	    this.reviveLayout = (ViewGroup)this.findViewById(R.id.layoutRevive);	    
	    this.treeList = (ListView)this.findViewById(R.id.listTree);
	    TreeItemClickListener listener = 
   		  new TreeItemClickListener(this, this, this);
	    this.treeAdapter = new TreeListAdapter(this,listener);
        this.treeList.setAdapter(this.treeAdapter);
	    this.rankList = (ListView)this.findViewById(R.id.listRank);
	    // The rank adapter is created with a null listener, unlike the tree adapter, which gets a
	    // TreeItemClickListener.
	    this.rankAdapter = new TreeRankAdapter(this,null);
	    this.rankList.setAdapter(this.rankAdapter);	    
	}

	/**
	 * Starts true so the first non-empty level list scrolls to the current row. updateViews clears
	 * it after scrolling, and the reply to 2011 sets it again.
	 */
	private boolean initialScrollPending = true;
	
	@Override
	protected void updateViews() {
	   this.myRankLabel.setText(GameState.getInstance().getDailyState().
			 getCountText(3));
	   this.myNameLabel.setText(GameState.getInstance().getPlayerInfo().getName());
	   this.myScoreLabel.setText(String.valueOf(GameState.getInstance().
			getDailyState().getValues()[3]));
	   Task team = GameState.getInstance().getTeamInfo();
	   this.leafLabel.setText(String.valueOf(team.getMax()));
	   this.cirrusLabel.setText(String.valueOf(team.getDone()));
	   this.accumulateLeafLabel.setText(String.valueOf(team.getRow()));	   
	   this.accumulateCirrusLabel.setText(String.valueOf(team.getColumn()));
	   this.accumulateFreeCoinsLabel.setText(String.valueOf(team.getSlot()));
	   ArrayList<PlayerStats> levels = team.getList();
	   // With an empty level list the tree adapter is not touched and keeps its previous rows; the
	   // revive timer still updates.
	   if(!levels.isEmpty()){
           ArrayList<Formation> formations = new ArrayList<Formation>();
           Formation formation = null;
           // slotCount is static, so this reset applies to every Formation, not only the ones
           // built below.
           Formation.slotCount = 0;
           // Example: 5 levels become 3 rows holding indices [0,1], [2,3] and [4]. If the level
           // equal to getCount sits at index 3, currentRow is 3 / 2 = 1.
           int slotCount = levels.size();
           int currentLevel = team.getCount();
           int currentRow = -1;
           // two levels per row; remember the row holding the current level
           for(int i=0;i<slotCount;){
        	  formation = new Formation();  
        	  for(int j=0;j < 2 && i <levels.size();i++,j++){
        		  formation.setSlot(levels.get(i),j);
        		  // If several levels match, the last one decides the row. If none match,
        		  // currentRow stays -1.
        		  if(levels.get(i).getLevel() == currentLevel)
        			  currentRow = i / 2;
        	  }
        	  formations.add(formation);
           }
           this.treeAdapter.setItems(formations);
           this.treeAdapter.notifyDataSetChanged();
           if(this.initialScrollPending && slotCount > 0){
        	  this.initialScrollPending = false;
        	  // When no level matched the current level, the list scrolls to the last row instead.
        	  int rowIndex = currentRow < 0?(formations.size() -1):currentRow;
        	  treeList.setSelection(rowIndex);
           }
	   }
	   // This runs whether or not the level list was empty, so the revive panel is always in step
	   // after a refresh.
	   updateReviveTimer();
	}
}
