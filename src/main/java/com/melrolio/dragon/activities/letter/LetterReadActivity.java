/*
 * Shows one mail along with the action that fits its type: reply for private mail,
 * collect-attachment for attached mail and none for system mail, plus delete. onCreate looks the
 * letter up in GameState by the type and id extras before the views are set up, so every later
 * method expects letter to be set. Server replies refresh the view, except 1955, which closes the
 * screen.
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
import com.melrolio.dragon.activities.warehouse.WarehouseItemView;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.MailEntity;
import com.melrolio.dragon.model.MailStatus;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class LetterReadActivity extends DragonBaseActivity implements View.OnClickListener, ICustomDialogListener{
	private ImageButton backButton = null;
	private GeneralButton replyButton = null;
	private GeneralButton deleteButton = null;
	private CustomFontTextView titleLabel = null;
	
	/**
	 * The id and type extras are kept so the letter can be looked up again after a 1954 reply.
	 */
	int letterIndex = 0;
	int letterType = 0;
	MailEntity letter = null;
	
	private EditText fromField = null;
	private EditText titleField = null;
	private EditText contentField = null;
	private WarehouseItemView itemView = null;
	
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		ProgressBarHelper.show(this);
		// Sends action 1952 with the letter id and shows the progress bar until the reply or a
		// failure hides it.
		ActionDispatcher.sendActionWithArgs(this, 1952, letter.getId());

	}
	
	public void onClick(View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		GameSoundManager.playDefaultSound();
		switch(view.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnReply:
			// type 2 mails carry an attachment, type 0 mails are private and can be answered
			if(letter.getSequence() == 2){
				if(letter.isDeleted() && letter.getStatus() != MailStatus.GETTED_ATTACHMENT){
					ProgressBarHelper.show(this);
					ActionDispatcher.sendActionWithArgs(this, 1954, letter.getId());
				}
			}else{
				if(letter.getSequence() == 0){
					// Mode 1 prefills the reply: the title label, the sender as recipient, and a
					// subject formatted as the reply label, a colon and the original title.
					Intent intent = new Intent(this, LetterComposeActivity.class);
					intent.putExtra("toWhich", 1);
					intent.putExtra("labelTitle", getString(R.string.Mail_Reply));
					intent.putExtra("fieldTo", letter.getSender());
					intent.putExtra("fieldTitle", StringFormatter.format("%1$s:%2$s", getString(R.string.Mail_Reply), letter.getTitle()));
					startActivity(intent);
				}
			}
			break;
		case R.id.btnDelete:
			// ReloadMailIndexListener handles the confirmed delete.
			showConfirmDialog(getString(R.string.deleteConfine_Text), new ReloadMailIndexListener(this));
			break;
			
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.letter_read_mail);
		letterIndex = getIntent().getIntExtra("letterIndex", 0);
		letterType = getIntent().getIntExtra("letterType", 0);
		letter = GameState.getInstance().findEntry(letterIndex, letterType);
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
		super.onFailedInUIThread(actionId, errMessage, tag, response);
		hideProgressBar();
	}
	
	public void onReceiveInUIThread(int actionId, String msg, JSONObject tag, ActionResponse response) {
		super.onReceiveInUIThread(actionId, msg, tag, response);
		hideProgressBar();
		// A 1955 reply closes the screen without redrawing.
		if(actionId == 1955)
			finish();
		else {
			if (actionId == 1954) {
				// The letter is fetched again so updateViews works from its current status and
				// attachment state.
				letter = GameState.getInstance().findEntry(letterIndex, letterType);
				showMessage(getString(R.string.Mail_err_5));
			}
			updateViews();
		}
	}
	
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		titleField = (EditText) findViewById(R.id.fieldTitle);
		
		contentField = (EditText) findViewById(R.id.fieldContent);
		
		titleLabel = (CustomFontTextView) findViewById(R.id.labelTitle);
		
		fromField = (EditText) findViewById(R.id.fieldFrom);
		
		itemView = (WarehouseItemView) findViewById(R.id.itemView);
		
		replyButton = (GeneralButton) findViewById(R.id.btnReply);
		replyButton.setOnClickListener(this);
		// The reply button and attachment item start hidden; updateViews decides whether to show
		// them.
		replyButton.setVisibility(View.INVISIBLE);
		itemView.setVisibility(View.INVISIBLE);
		
		deleteButton = (GeneralButton) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
	}

	protected void updateViews() {
		fromField.setText(letter.getSender());
		titleField.setText(letter.getTitle());
		contentField.setText(letter.getContent());
		
		// Type 1 hides the reply button. Type 2 shows the collect button and the attachment only
		// while isDeleted is true and the status is not GETTED_ATTACHMENT. Any other type,
		// including 0, shows Reply.
		if(letter.getSequence() == 1){
			replyButton.setVisibility(View.INVISIBLE);
		}
		else if(letter.getSequence() == 2){
			if(!letter.isDeleted() || letter.getStatus() == MailStatus.GETTED_ATTACHMENT){
				replyButton.setVisibility(View.INVISIBLE);
				itemView.setVisibility(View.INVISIBLE);
			}else{
				replyButton.setVisibility(View.VISIBLE);
				itemView.setVisibility(View.VISIBLE);
				replyButton.setText(getString(R.string.Mail_Recieve));
				itemView.setItem(letter.getAttachment());
			}
		}else{
			replyButton.setText(getString(R.string.Mail_Reply));
			replyButton.setVisibility(View.VISIBLE);
		}
	}
}
