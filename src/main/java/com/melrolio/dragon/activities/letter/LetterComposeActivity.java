/*
 * Lets the player write a mail and send it to the server. The fields can be prefilled from the
 * launching intent's "toWhich" mode, and a friend panel fills in the recipient. Requests go
 * through ActionDispatcher by number. Results come back on the UI thread to onReceiveInUIThread or
 * onFailedInUIThread, which match on that number.
 */
package com.melrolio.dragon.activities.letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.friends.FriendListPanel;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class LetterComposeActivity extends DragonBaseActivity implements View.OnClickListener{
	private ImageButton backButton = null;
	private GeneralButton friendButton = null;
	private GeneralButton sendButton = null;
	private CustomFontTextView titleLabel = null;

	/**
	 * toField, titleField and friendListPanel are package-private so FriendSelectListener can fill
	 * them after a pick.
	 */
	EditText toField = null;
	EditText titleField = null;
	private EditText contentField = null;
	FriendListPanel friendListPanel = null;
	
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// Action 1751 is sent once at start; its reply reloads the friend panel only if the panel
		// is visible.
		ActionDispatcher.sendAction(this, 1751);
	}
	
	public void onClick(View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		GameSoundManager.playDefaultSound();
		switch(view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSend:
			String to = toField.getText().toString();
			String subject = titleField.getText().toString();
			String content = contentField.getText().toString();
			ProgressBarHelper.show(this);
			// Arguments go in the order subject, content, recipient; the progress bar stays until
			// a reply or a failure for 1953 hides it.
			ActionDispatcher.sendActionWithArgs(this, 1953, subject, content, to);
			break;
		case R.id.btnFriend:
			Logger.log("LetterComposeActivity.java", "on click btnFriend", new Object[0]);
			if (friendListPanel.getVisibility() == View.GONE) {
				Logger.log("LetterComposeActivity.java", "on show friend list panel", new Object[0]);
				friendListPanel.setVisibility(View.VISIBLE);
				// Shows what the panel already holds, then requests 1751 again so its reply
				// reloads the list while the panel stays open.
				friendListPanel.loadFriends();
				ActionDispatcher.sendAction(this, 1751);
			} else if (friendListPanel.getVisibility() == View.VISIBLE) {
				friendListPanel.setVisibility(View.GONE);
			}
			break;
		}
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.letter_compose);
		
		setupViews();
		updateViews();
	}
	
	public void onDialogClick(View v){
		switch (v.getId()) {
		case R.id.btnOk:
			finish();
			break;
		}
	}

	public void onFailedInUIThread(int actionId, String errMessage, JSONObject tag, ActionResponse response) {
		// Only a failed send hides the progress bar here; the base class receives every failure
		// first.
		super.onFailedInUIThread(actionId, errMessage, tag, response);
		switch (actionId) {
		case 1953:
			hideProgressBar();
			break;
		}
	}
	
	public void onReceiveInUIThread(int actionId, String msg, JSONObject tag, ActionResponse response) {
		super.onReceiveInUIThread(actionId, msg, tag, response);
		switch(actionId){
		case 1953:
			hideProgressBar();
			// On success the progress bar is hidden and the Mail_err_2 string is shown; the typed
			// fields are left as they are.
			showMessage(getResources().getString(R.string.Mail_err_2));
			break;
		case 1751:
			if (friendListPanel.getVisibility() == View.VISIBLE) {
				friendListPanel.loadFriends();
			}
			break;
		}
	}
	
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		titleField = (EditText) findViewById(R.id.fieldTitle);
		
		contentField = (EditText) findViewById(R.id.fieldContent);
		
		titleLabel = (CustomFontTextView) findViewById(R.id.labelTitle);
		
		toField = (EditText) findViewById(R.id.fieldTo);
		
		
		Intent intent = getIntent();
		// Mode 1 (reply) fills the title label, recipient and subject, and mode 2 fills only the
		// recipient. Any other value, such as 0 from the compose button or the -1 default, leaves
		// every field blank.
		int showType = intent.getIntExtra("toWhich", -1);
		if(showType == 1){
			String title = intent.getStringExtra("labelTitle");
			String to = intent.getStringExtra("fieldTo");
			String ti = intent.getStringExtra("fieldTitle");
			titleLabel.setText(title);
			toField.setText(to);
			titleField.setText(ti);
		}else{
			if(showType == 2){
				String to = intent.getStringExtra("fieldTo");
				toField.setText(to);
			}
		}
		
		friendButton = (GeneralButton) findViewById(R.id.btnFriend);
		friendButton.setOnClickListener(this);
		
		sendButton = (GeneralButton) findViewById(R.id.btnSend);
		sendButton.setOnClickListener(this);
		
		friendListPanel = (FriendListPanel) findViewById(R.id.friendListPanel);
		// Friend taps in the panel reach FriendSelectListener, which writes back into this
		// activity's fields.
		friendListPanel.setActionListener(new FriendSelectListener(this));
	}

	protected void updateViews() {
	}
}
