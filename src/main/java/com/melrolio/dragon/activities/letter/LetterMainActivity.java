/*
 * Mailbox screen with three lists (system, private and attached); one is visible at a time and a
 * toggle group switches between them. All list contents and unread counts come from the GameState
 * singleton. updateViews copies them into the adapters and unread badges, and runs on create, on
 * start and after every server reply. Tapping a row reaches onClickItem, which marks an unread
 * letter as read, lowers its count and opens LetterReadActivity.
 */
package com.melrolio.dragon.activities.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.MailEntity;
import com.melrolio.dragon.model.MailStatus;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class LetterMainActivity extends DragonBaseActivity implements View.OnClickListener, IListItemActionListener{
	private ImageButton backButton = null;
	private GeneralToggleButton sysToggle = null;
	private GeneralToggleButton privateToggle = null;
	private GeneralToggleButton attachedToggle = null;
	private GeneralButton composeButton = null;
	private GeneralButton deleteAllButton = null;
	
	/**
	 * Holds whichever list is shown; setupViews sets it to the system list, and switchListView
	 * needs it to be non-null.
	 */
	private ListView currentListView = null;
	private ListView sysListView = null;
	private ListView privateListView = null;
	private ListView attachedListView = null;
	
	private ListAdapterTemplate sysAdapter = null;
	private ListAdapterTemplate privateAdapter = null;
	private ListAdapterTemplate attachedAdapter = null;
	
	/**
	 * Badges are indexed like the unread counts: 0 private, 1 system, 2 attached.
	 */
	private TextView[] unreadLabels = new TextView[3];
	
	/**
	 * Makes onWindowFocusChanged act only on the first focus gain.
	 */
	private boolean firstFocus = true;
	
	private void switchListView(ListView v){
		// Hides the old list before showing the new one, so the previous tab's list disappears;
		// passing the current list just keeps it visible.
		currentListView.setVisibility(View.INVISIBLE);
	    currentListView = v;
		v.setVisibility(View.VISIBLE);
	}
	
	// mail type of the visible list: 0 private, 1 system, 2 attached
	int currentType = 1;
	
	public void openLetter(MailEntity letter, int position, View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		Logger.log("LetterMainActivity.java", "entity.getState(): " + letter.getStatus(), new Object[0]);
		// Only an unread letter changes state, so opening it twice lowers the count once. The
		// count index is the letter's sequence, the same type number as currentType; for example,
		// an unread private letter (sequence 0) turns a count of 3 into 2.
		if(letter.getStatus() == MailStatus.UNREAD){
			
			// modify the unread message counter
			GameState.getInstance().getUnreadCounts()[letter.getSequence()]--;
			Logger.log("LetterMainActivity.java", "GameData.getInstance().getUnreadMails():" + GameState.getInstance().getUnreadCounts()[letter.getSequence()], new Object[0]);
			
			letter.setStatus(MailStatus.READED);
		}
		// The read screen looks the letter up again in GameState using these two extras, type and
		// id.
		Intent intent = new Intent(this, LetterReadActivity.class);
		intent.putExtra("letterType", letter.getSequence());
		intent.putExtra("letterIndex", letter.getId());
		startActivity(intent);
		
	}
	
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		ProgressBarHelper.show(this);
		// Shows the progress bar and requests action 1951; the reply hides the bar and redraws
		// through onReceiveInUIThread.
		ActionDispatcher.sendAction(this, 1951);
	}
	
	public void initGuide() {
		showGuide("GET_ATTCHMENT", 2);
	}
	
	public void onClick(View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		GameSoundManager.playDefaultSound();
		switch(view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSys:
			switchListView(sysListView);
			// currentType must match the visible list, since delete-all checks GameState's list
			// for this type.
			currentType = 1;
			break;
		case R.id.btnPri:
			switchListView(privateListView);
			currentType = 0;
			break;
		case R.id.btnAttached:
			// Tapping the attached tab marks the GET_ATTCHMENT guide step as done, the same step
			// initGuide shows.
			markGuideAsComplete("GET_ATTCHMENT", 2);
			switchListView(attachedListView);
			currentType = 2;
			break;
		case R.id.btnCompose:
			Intent intent = new Intent(this, LetterComposeActivity.class);
			// Mode 0 opens a blank compose screen.
			intent.putExtra("toWhich", 0);
			startActivity(intent);
			break;
		case R.id.btnDeleteAll:
			// The confirm dialog appears only when the list for currentType holds mail; on an
			// empty list the tap does nothing.
			if(!GameState.getInstance().getListByType(currentType).isEmpty()){
					showConfirmDialog(getString(R.string.deleteConfine_Text), new DeleteAllMailListener(this));
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.letter_main);
		GameState.getInstance().setPaused(false);
		
		setupViews();
		updateViews();
	}

	public void onFailedInUIThread(int actionId, String errMessage, JSONObject tag, ActionResponse response) {
		super.onFailedInUIThread(actionId, errMessage, tag, response);
		
		// Every failed action hides the progress bar, whatever its number.
		hideProgressBar();
	}
	
	public void onReceiveInUIThread(int actionId, String msg, JSONObject tag, ActionResponse response) {
		super.onReceiveInUIThread(actionId, msg, tag, response);
		hideProgressBar();
		
		// Every reply, whatever its number, redraws the badges and lists from GameState.
		updateViews();
	}
	
	protected void onStart() {
		super.onStart();
		
		updateViews();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// A "writeTo" extra in the launch intent opens the compose screen once, on first focus,
		// with that name as the recipient in mode 2; later focus changes do nothing.
		if (firstFocus) {
			firstFocus = false;
			
			String playerName = getIntent().getStringExtra("writeTo");

			if (playerName != null) {

				Bundle bundle = new Bundle();
				bundle.putInt("toWhich", 2);
				bundle.putString("fieldTo", playerName);

				this.startActivity(LetterComposeActivity.class, bundle);
			}
		}
	}
	
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		composeButton = (GeneralButton) findViewById(R.id.btnCompose);
		composeButton.setOnClickListener(this);
		
		deleteAllButton = (GeneralButton) findViewById(R.id.btnDeleteAll);
		deleteAllButton.setOnClickListener(this);
		
		ToggleButtonGroup toggleButtonGroup = new ToggleButtonGroup();
		sysToggle = (GeneralToggleButton) findViewById(R.id.btnSys);
		sysToggle.setOnClickListener(this);
		sysToggle.setToggleButtonGroup(toggleButtonGroup);
		
		privateToggle = (GeneralToggleButton) findViewById(R.id.btnPri);
		privateToggle.setOnClickListener(this);
		privateToggle.setToggleButtonGroup(toggleButtonGroup);
		
		attachedToggle = (GeneralToggleButton) findViewById(R.id.btnAttached);
		attachedToggle.setOnClickListener(this);
		attachedToggle.setToggleButtonGroup(toggleButtonGroup);
		
		
		sysListView = (ListView) findViewById(R.id.listSys);
		sysAdapter = new SysLetterAdapter(this, this);
		sysListView.setAdapter(sysAdapter);
		
		privateListView = (ListView) findViewById(R.id.listPri);
		privateAdapter = new PrivateLetterAdapter(this, this);
		privateListView.setAdapter(privateAdapter);
		
		attachedListView = (ListView) findViewById(R.id.listAttached);
		attachedAdapter = new AttachedLetterAdapter(this, this);
		attachedListView.setAdapter(attachedAdapter);
		
		unreadLabels[0] = (TextView) findViewById(R.id.labelPrivateUnread);
		unreadLabels[1] = (TextView) findViewById(R.id.labelSystemUnread);
		unreadLabels[2] = (TextView) findViewById(R.id.labelAttachedUnread);
		
		// Starts on the system tab, which matches currentType's initial value of 1.
		toggleButtonGroup.onChangeState(sysToggle);
		currentListView = sysListView;
		currentListView.setVisibility(View.VISIBLE);
	}

	protected void updateViews() {
		Logger.log("LetterMainActivity.java", "on update view", new Object[0]);
		int[] unread = GameState.getInstance().getUnreadCounts();
		// Expects no more than three counts, one per badge; a count of zero or less hides its
		// badge.
		for(int i = 0; i < unread.length; i++){
			if(unread[i] > 0){
				unreadLabels[i].setText(String.valueOf(unread[i]));
				unreadLabels[i].setVisibility(View.VISIBLE);
			}else unreadLabels[i].setVisibility(View.INVISIBLE);
		}
		
		// Calling notifyDataSetChanged after each setItems redraws that list's rows.
		sysAdapter.setItems(GameState.getInstance().getSysLetters());
		sysAdapter.notifyDataSetChanged();
		
		privateAdapter.setItems(GameState.getInstance().getPrivateLetters());
		privateAdapter.notifyDataSetChanged();
		
		attachedAdapter.setItems(GameState.getInstance().getAttachedLetters());
		attachedAdapter.notifyDataSetChanged();
		
		
	}

	
	public void onClickItem(Object entity, int pos, View view) {
		openLetter((MailEntity) entity, pos, view);
	}
}
