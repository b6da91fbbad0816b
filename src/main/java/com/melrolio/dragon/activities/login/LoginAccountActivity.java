/*
 * Lets the user log in with a typed name and password. The login tap shows a wait box, starts a
 * passport login with this activity as the response listener, and resets the game state. The reply
 * callbacks close the wait box. On success of request 104 they enable the watchdog and move to
 * channel selection. On failure they swap known error codes for localized text before the base
 * class reports them. Back and the back button both return to the main login screen.
 */
package com.melrolio.dragon.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.ui.MessageBox;
import com.melrolio.net.NetLoginUtil;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class LoginAccountActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener {
	
	private ImageButton backButton = null;
	private Button loginButton = null;
	/**
	 * Created on each login tap and dismissed by both reply callbacks, so those callbacks rely on
	 * a login tap having come first.
	 */
	private MessageBox waitBox = null; 

	private EditText nickNameField = null;
	private EditText passwordField = null;
	
	@Override
	public void onBackPressed() {
		// The base back handling runs first, then the main login screen is started and this one
		// finished.
		super.onBackPressed();
        startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), LoginMainActivity.class));
        finish();
	}
	
	@Override
	public void onClick(View v) {
        if (StringFormatter.isClickAllowed(v)) {

            GameSoundManager.playDefaultSound();

            switch(v.getId()){
		
                case R.id.btnBack:
                    startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), LoginMainActivity.class));
                    finish();
                    break;
		
                case R.id.btnLogin:
                    waitBox = new MessageBox(this);
                    waitBox.show();

                    String[] connect = this.getResources().getStringArray(R.array.connecting);
                    // The connecting strings are handed to the box with a 1000 ms interval.
                    waitBox.setTimingText(connect, 1000);
                    
                    String nickName = nickNameField.getEditableText().toString();
                    String password = passwordField.getEditableText().toString();
                    // Debug builds fall back to a fixed test account when no name is entered
                    if(nickName.equals("") && GameManager.isDebuggable(this)){
        	            nickName = "009";
        	            password = "PASSWORD_PLACEHOLDER";
                    }
                    
                    // Any exception is printed and the wait box is dismissed, since no reply
                    // will arrive to dismiss it.
                    try {
						NetLoginUtil.loginPassport(nickName,password,LoginAccountActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						waitBox.dismiss();
					}
                    
                    // This runs right after the request is issued, whether or not the login call
                    // threw.
                    LoginMainActivity.resetGameState();
                    break;
		        default:
			        break;
            }
        }
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login_account);
        setupViews();
        updateViews();
	}	
	
	@Override
	public void onFailedInUIThread(int requestId, String message, JSONObject requestParams, ActionResponse response) {
		waitBox.dismiss();
		// Only failures of request 101 with code 1010, 1011 or 1012 get a replaced message, looked
		// up as err_<code>; code 1011, for example, reads err_1011. Any other failure keeps the
		// text it came with.
		if (requestId == 101) {
			switch (response.errorCode){
				case 1010:
				case 1011:
				case 1012:
					message = GameTextManager.getText(this, "err_" + response.errorCode);
			}
		}
		
		// The base class then reports the message, replaced or not.
		super.onFailedInUIThread(requestId, message, requestParams, response);
	}
	
	@Override
	public void onReceiveInUIThread(int requestId, String message, JSONObject requestParams, ActionResponse response) {
		switch (requestId) {
        // Only request 104 is acted on. Other successful replies are ignored here and leave the
        // wait box showing.
        case 104:
        	Logger.info("on success,UserName: " + NetManager.getUserName() + ",Action url:" + NetManager.getAppUrl());
            waitBox.dismiss();
            // The watchdog is switched on before the channel selection screen opens.
            CommonMessageManager.getInstance().setWatchdog(true);
            startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), LoginSelectChannelActivity.class));
            finish();
			break;
		}
	}

	@Override
	protected void setupViews() {
			loginButton = (Button)findViewById(R.id.btnLogin);
			loginButton.setOnClickListener(this);
		
			backButton = (ImageButton)findViewById(R.id.btnBack);
			backButton.setOnClickListener(this);   	

			nickNameField = (EditText) findViewById(R.id.fieldNickName);
			passwordField = (EditText)findViewById(R.id.fieldPassword);
	}

	@Override
	protected void updateViews() {
		
	}


	
}
