/*
 * Task screen with a list panel and a detail panel inside taskLayout. Tapping the main task or a
 * list row fills the detail panel via showTask and sets scrollDirection to UP. The ScrollHandler
 * tick loop, started in onWindowFocusChanged, then slides taskLayout, and restartGuide sets the
 * direction back to DOWN. onStart sends request 1901, and every reply refreshes the list through
 * updateViews. The reward button sends 1904. Guide steps TASK 2 and 3 are shown and marked along
 * this flow, and the back button is disabled while step 3 waits for a reward claim.
 */
package com.melrolio.dragon.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.TaskProgress;
import com.melrolio.dragon.model.TaskStatus;
import com.melrolio.dragon.model.TaskTemplate;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

public class TaskMainActivity extends DragonBaseActivity implements View.OnClickListener,IListItemActionListener {
    /**
     * Holds the detail panel's reward views, filled by showTask.
     */
    private ViewGroup itemList;

    /**
     * Inflates the item layout with the given icon and an "x"-prefixed count, so count 3 shows
     * "x3". The view is inflated without a parent.
     */
    public static View createItemView(Context context, int drawableId, int count) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item, null);
        ((ImageView) itemView.findViewById(R.id.itemIcon)).setImageResource(drawableId);
        ((TextView) itemView.findViewById(R.id.itemCount)).setText("x" + count);
        return itemView;
    }

    /**
     * Uses the definition's getValue() as the drawable id and getPosition() as the count.
     */
    public static View createItemViewFromReward(Context context, ItemStack reward) {
        return createItemView(context, reward.getDefinition().getValue(), reward.getPosition());
    }

    /**
     * A zero amount hides both the number and its icon, so only non-zero rewards appear.
     */
    private void setCountVisibility(int count, TextView countText, ImageView icon) {
        if (count != 0) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(count));
            icon.setVisibility(View.VISIBLE);
        } else {
            countText.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Like createItemView but on the item2 layout and with the item name, used for the reward row
     * in showTask.
     */
    public static View createNamedItemView(Context context, ItemStack reward) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item2, null);
        ((ImageView) itemView.findViewById(R.id.itemIcon)).setImageResource(reward.getDefinition().getValue());
        ((TextView) itemView.findViewById(R.id.itemCount)).setText("x" + reward.getPosition());
        ((TextView) itemView.findViewById(R.id.itemName)).setText(reward.getDefinition().getName());
        return itemView;
    }

    private RelativeLayout mainTaskLayout = null;
    	/**
    	 * Package-private because ScrollHandler scrolls it; onDestroy sets it to null.
    	 */
    	LinearLayout taskLayout = null;
    private LinearLayout taskListLayout = null;
    private RelativeLayout taskContentLayout = null;
    private ImageView taskIcon = null;
    private TextView taskNameListLabel = null;
    private TextView conditionLabel = null;
    private TextView expLabel = null;
    private TextView moneyLabel = null;
    private TextView coinLabel = null;
    private TextView exploitLabel = null;
    private ImageView expIcon = null;
    private ImageView moneyIcon = null;
    private ImageView coinIcon = null;
    private ImageView exploitIcon = null;
    
    private ImageButton backButton = null;
    private ListView otherTaskList = null;
    private Button doTaskButton;
    private ListAdapterTemplate taskAdapter = null;
    
    private CustomFontTextView taskNameLabel = null;
    private CustomFontTextView statusLabel = null;
    private TextView contentLabel = null;

    /**
     * True while a task detail was opened by a tap. onBackPressed uses it to return to the list
     * instead of closing.
     */
    private boolean guideStarted = false;
    
    private GeneralButton rewardButton = null;
    
    /**
     * Task shown in the detail panel, or -1 after restartGuide. btnDoTask and btnGetRewards act on
     * this id.
     */
    private int currentTaskId = -1;    

	/**
	 * Returns to the list panel: clears the selection, points the tick loop DOWN and shows guide
	 * TASK step 2 again.
	 */
	public void restartGuide() {
		currentTaskId = -1;
		scrollDirection = ScrollDirection.DOWN;
		showGuide(GuideId.TASK, 2);	
    }
    
    /**
     * A negative width or height leaves that dimension unchanged. The view's params must be
     * LinearLayout params for the cast.
     */
    public void setViewSize(View view, int width, int height) {
        LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (width >= 0)
            blp.width = width;
        if (height >= 0)
            blp.height = height;
        if (view != null)
            view.setLayoutParams(blp);
    }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_main);
        this.setupViews();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Queued ticks are removed before taskLayout is cleared, so no pending tick scrolls a
    	// dropped layout.
    	scrollHandler.removeMessages(1048577);
    	taskLayout = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        guideStarted = false;
        // Each start jumps straight back to the list panel at offset 0, without animation.
        scrollOffset = 0;
        scrollDirection = ScrollDirection.DOWN;
        taskLayout.scrollTo(0, scrollOffset);
        
        updateViews();
        showProgressBar();
        // onReceiveInUIThread handles the 1901 reply: it hides the bar, refreshes the views and
        // shows guide step 2.
        ActionDispatcher.sendAction(this, 1901);
    }

    public void showTask(TaskProgress taskStatus){
        currentTaskId = taskStatus.getTaskId();
        TaskTemplate task = (TaskTemplate) GameState.getTaskTemplates().get(
                currentTaskId);
        if (task !=null) {
            taskNameLabel.setText(task.getName());
            
            int goalStringId = task.getGoal();
            // A goal of 0 means no text resource. The label is cleared so text from a previously
            // shown task does not remain.
            if (goalStringId!=0){
                contentLabel.setText(goalStringId);
            }else{
                contentLabel.setText("");
            }
            setCountVisibility(task.getGems(), coinLabel, coinIcon);
            setCountVisibility(task.getGold(), moneyLabel, moneyIcon);
            setCountVisibility(task.getExp(), expLabel, expIcon);
            setCountVisibility(task.getHonor(), exploitLabel, exploitIcon);

            conditionLabel.setText(taskStatus.getDescription());
            // Only these unfinished tasks get the action button. 41901-41903 open a questionnaire,
            // 42701 opens registration and 41701 opens a store rating. Any other task, or any
            // finished one, hides the button.
            if ((currentTaskId == 41901 || currentTaskId == 41902 || currentTaskId == 41903)&& taskStatus.getStatus() != TaskStatus.COMPLETE) {
            	doTaskButton.setVisibility(View.VISIBLE);
            	doTaskButton.setText(R.string.Task_Questionnaire);
            }else if (currentTaskId == 42701 && taskStatus.getStatus() != TaskStatus.COMPLETE){
                doTaskButton.setVisibility(View.VISIBLE);
                doTaskButton.setText(R.string.Task_Change);
            }else if (currentTaskId == 41701 && taskStatus.getStatus() != TaskStatus.COMPLETE){
                doTaskButton.setVisibility(View.VISIBLE);
                doTaskButton.setText(R.string.Task_Grade);
            }
            else{
            	doTaskButton.setVisibility(View.GONE);
            }
            // Task 41701's condition and content are replaced with text naming the store, whatever
            // the template holds.
            if (currentTaskId == 41701){
            	conditionLabel.setText(getString(R.string.Rate_Task_Requirement,getString(R.string.App_Market_Name)));
            	contentLabel.setText(getString(R.string.Rate_Task_description,getString(R.string.App_Market_Name)));
            }
            if (taskStatus.getStatus() == TaskStatus.COMPLETE) {
                statusLabel.setTextColor(this.getResources().getColor(R.color.green_highlight));
                statusLabel.setText(this.getResources().getString(R.string.Task_Complete));
                
                rewardButton.setTextColor(this.getResources().getColor(R.color.green_highlight));
                // The reward button accepts clicks only while the shown task is complete.
                rewardButton.setClickable(true);
            } else {
                statusLabel.setTextColor(this.getResources().getColor(R.color.gray_highlight));
                statusLabel.setText(this.getResources().getString(R.string.Task_Uncomplete));
                
                rewardButton.setTextColor(this.getResources().getColor(R.color.gray_highlight));
                rewardButton.setClickable(false);
            }
            
    		ArrayList<ItemStack> rewards = task.getRewards();
    		// itemList is cleared only when there are new rewards. With none it is hidden instead,
    		// so old views stay out of sight.
    		if (!rewards.isEmpty()) {
    			itemList.removeAllViews();
    			for (ItemStack itemStack : rewards) {
    				itemList.addView(createNamedItemView(TaskMainActivity.this, itemStack));
    			}
    			itemList.setVisibility(View.VISIBLE);
    		} else {
    			itemList.setVisibility(View.GONE);
    		}
        }
        
		// Runs even when the template is missing, so the detail panel slides in regardless.
		scrollDirection = ScrollDirection.UP;
    }

    /**
     * Called for a row of the other-tasks list. Setting guideStarted makes back return to the list
     * first.
     */
    public void onTaskItemClick(TaskProgress taskStatus, int position, View v) {
        guideStarted = true;
        currentTaskId = taskStatus.getTaskId();
        showTask(taskStatus);        
    }
    
    /**
     * Pixels per tick. It is static, so it is shared by every instance, and setupViews recomputes
     * it as a tenth of scrollRange.
     */
    static int scrollStep = 30;
    
    /**
     * setupViews replaces the 900 default with the list height plus the two margins.
     */
    public int scrollRange = 900;
    int scrollOffset = 0;
    ScrollDirection scrollDirection = ScrollDirection.DOWN;
    
    /**
     * Created by the field initialisers, so it exists before onCreate. It keeps this activity for
     * its tick loop.
     */
    Handler scrollHandler = new ScrollHandler(this);
          
    
	@Override
	public void finish() {
		super.finish();
		// Clears the page-open flag whenever finish is called, whether from back or another path.
		GameState.getInstance().setTaskPageOpen(false);
	}

	@Override
	public void onBackPressed() {
		// While the back button is disabled for guide step 3, back presses do nothing.
		if (backButton.isEnabled()) {
			// From an open task, the first back returns to the list and the next one closes the
			// screen.
			if (guideStarted) {
				restartGuide();
				guideStarted = false;
			} else {
				finish();
			}
		}
	}

	@Override
    public void onClick(View view) {
    	// A click rejected by isClickAllowed plays no sound and does nothing.
    	if (!StringFormatter.isClickAllowed(view))
    		return;
        GameSoundManager.playDefaultSound();
        switch (view.getId()){
            case R.id.btnBack:
            	onBackPressed();
                break;
            case R.id.layoutMainTask:
            	guideStarted = true;
            	// Shows the main task's current progress and marks guide step 2 done.
            	currentTaskId = GameState.getInstance().getTaskState().getTaskId();
        		showTask(GameState.getInstance().getTaskState());
                markGuideAsComplete(GuideId.TASK, 2);
                // If guide step 3 is active and the main task is complete, back stays disabled
                // until btnGetRewards re-enables it.
                if(GuideManager.isStepActive(GuideId.TASK, 3)&&GameState.getInstance().getTaskState().getStatus() == TaskStatus.COMPLETE){
                	backButton.setEnabled(false);
                }
                break;
            case R.id.btnDoTask:
            	if (currentTaskId == 42701){
            		startActivity(RegisterActivity.class);
            	}else if (currentTaskId == 41701){
                    // Reports the rating action as request 1903, then opens the resolved store
                    // link. A fixed store address is tried if that link cannot be opened.
                    ActionDispatcher.sendActionWithArgs(this, 1903, currentTaskId);
                    // Fall back to the store page when the market link cannot be opened
                    if (!GameManager.openUrl((Context) this, DragonApp.gradeUrlResolved)){
                        GameManager.openUrl((Context) this,"https://play.google.com/store/apps/details?id=com.example.game");
                    }
                }else{
            		Bundle bundle = new Bundle();
            		// Maps 41901-41903 to questions 1-3, so 41903 gives 3.
            		bundle.putInt("Question", (currentTaskId-41901+1));
					startActivity(QuestionnaireActivity.class, bundle);
            	}
                break;
            case R.id.btnGetRewards:
            	markGuideAsComplete(GuideId.TASK, 3);
            	backButton.setEnabled(true);
            	guideStarted = false;
            	ProgressBarHelper.show(this);
                // The task id is sent as a string here, while 1903 passes the int. The reply runs
                // restartGuide and shows a message; a failure only hides the progress bar.
                ActionDispatcher.sendActionWithArgs(this,1904,String.valueOf(currentTaskId));
                break;
        }
    }

    @Override
    public void onClickItem(Object tag, int position, View view) {
        onTaskItemClick((TaskProgress) tag, position, view);
    }

    @Override
    public void onFailedInUIThread(int requestId, String action, JSONObject dataPacket, ActionResponse reply) {
        super.onFailedInUIThread(requestId, action, dataPacket, reply);
        if (requestId == 1904){
            hideProgressBar();
        }
    }

    @Override
    public void onReceiveInUIThread(int requestId, String action, JSONObject dataPacket, ActionResponse reply) {
        super.onReceiveInUIThread(requestId, action, dataPacket, reply);
        // Every reply, whatever its id, hides the progress bar and reloads the list from
        // GameState.
        hideProgressBar();
        updateViews();
        switch (requestId) {
            case 1901:
                GuideManager.updateStep(GuideId.TASK, 2);
                showGuide(GuideId.TASK, 2);
                break;
            case 1904:
            	restartGuide();
            	showMessage(getString(R.string.Task_Msg_1));
            	break;
        }
    }

    @Override
    protected void setupViews() {
        taskLayout = (LinearLayout) findViewById(R.id.layoutTask);
        taskListLayout = (LinearLayout) findViewById(R.id.layoutTaskList);
        taskContentLayout = (RelativeLayout) findViewById(R.id.layoutTaskContent);
        
        // Both panels are sized from the screen height minus a fixed dp amount. Example: at a
        // density where 75 dp is 150 px, a 1280 px screen gives a 1130 px list. With 10 px
        // margins, scrollRange is 1150 and scrollStep 115.
        int taskListHeight = DragonApp.screenHeight 
        		- StringFormatter.dpToPx(75.0F);
        int bottomMargin = ((LinearLayout.LayoutParams)taskListLayout.getLayoutParams()).bottomMargin;
        int topMargin = ((LinearLayout.LayoutParams)taskContentLayout.getLayoutParams()).topMargin;
        int taskContentHeight = DragonApp.screenHeight 
        		- StringFormatter.dpToPx(70.0F);
        setViewSize(taskListLayout, -1, taskListHeight);
        setViewSize(taskContentLayout, -1, taskContentHeight);

        scrollRange = taskListHeight
        		+ bottomMargin
        		+ topMargin;
        // With integer division a full slide takes 10 ticks of 16 ms. One more tick clamps any
        // remainder, as in 1155 / 10 = 115.
        scrollStep = scrollRange / 10;

        mainTaskLayout = (RelativeLayout) findViewById(R.id.layoutMainTask);
        mainTaskLayout.setOnClickListener(this);
        taskNameListLabel = (TextView) findViewById(R.id.labelTaskNameTaskList);
        conditionLabel = (TextView) findViewById(R.id.labelTaskCondition);
        expLabel = (TextView) findViewById(R.id.labelExp);
        moneyLabel = (TextView) findViewById(R.id.labelMoney);
        statusLabel = (CustomFontTextView) findViewById(R.id.labelStatus);
        taskNameLabel = (CustomFontTextView) findViewById(R.id.labelTaskNameTaskContent);
        coinLabel = (TextView) findViewById(R.id.labelCoin);
        exploitLabel = (TextView) findViewById(R.id.labelExploit);
        expIcon = (ImageView) findViewById(R.id.imgExp);
        moneyIcon = (ImageView) findViewById(R.id.imgMoney);
        coinIcon = (ImageView) findViewById(R.id.imgCoin);
        exploitIcon = (ImageView) findViewById(R.id.imgExploit);
        contentLabel = (TextView) findViewById(R.id.fieldTaskContent);
        doTaskButton = (Button) findViewById(R.id.btnDoTask);
        doTaskButton.setOnClickListener(this);
        taskIcon = (ImageView) findViewById(R.id.imgMainTaskIcon);
        rewardButton = (GeneralButton) findViewById(R.id.btnGetRewards);
        rewardButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        otherTaskList = (ListView) findViewById(R.id.listOtherTask);
        // The activity is the adapter's click listener, so row clicks reach onClickItem.
        taskAdapter = new TaskListAdapter(this, this);
        otherTaskList.setAdapter(taskAdapter);
        itemList = (ViewGroup) findViewById(R.id.itemList);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemList.getLayoutParams();
		int padding = StringFormatter.dpToPx(15.0F);
		// The reward row starts after the measured width of the rewards label text plus 15 dp, so
		// the icons sit beside that label.
		lp.leftMargin = StringFormatter.measureViewText((TextView) findViewById(R.id.labelTaskRewards), getString(R.string.Task_Rewards))
				+ padding;
		itemList.setLayoutParams(lp);
    }

    @Override
    protected void updateViews() {
        TaskProgress currentTask = GameState.getInstance().getTaskState();

        // The main task's list icon reflects whether the current GameState task state is complete.
        if (currentTask.getStatus() == TaskStatus.COMPLETE) {
            taskIcon.setBackgroundResource(R.drawable.task_icon_1);
        } else {
            taskIcon.setBackgroundResource(R.drawable.task_icon_2);
        }
        
        TaskTemplate mainTask = (TaskTemplate) GameState.getTaskTemplates().get(
        		currentTask.getTaskId());
        if (mainTask!=null) {
            taskNameListLabel.setText(mainTask.getName());
        }

        // The other-tasks rows come from GameState's title list, reloaded on every refresh.
        taskAdapter.setItems(GameState.getInstance().getTitleList());
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Starts the scroll ticks; ScrollHandler then re-posts itself every 16 ms. A running loop is
    	// dropped first, so focus changes do not stack loops.
    	scrollHandler.removeMessages(1048577);
    	scrollHandler.sendEmptyMessageDelayed(1048577, 16L);
    }
    
}
