/*
 * Dialog that hosts a GlobalChatPanel, insets it by the app's padding and forwards network results
 * to it. The two listener setters only store values; setupViews, run from onCreate, hands them to
 * the panel, so they must be set before the dialog is first shown. onReceive and onFailed pass
 * each response straight to the panel, which exists only after onCreate. Clicks reach this dialog
 * only from the panel's close button, and any such click dismisses the dialog.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.net.ResponseListener;

import org.json.JSONObject;

public class GlobalChatDialog extends DragonBaseDialog implements
		View.OnClickListener, ResponseListener {

	private ResponseListener onNetReceiveListener;
	private IOnShowMessageDialog onShowMessageDialog;
	private GlobalChatPanel globalChatPanel;

	public GlobalChatDialog(Activity activity) {
		super(activity);
	}

	private void setupViews() {
		setContentView(R.layout.chat_global_dialog);

		globalChatPanel = ((GlobalChatPanel) findViewById(R.id.globalChatPanel));

		View btnClose = globalChatPanel.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) globalChatPanel
				.getLayoutParams();
		// The panel's layout params must be margin params for this cast. The horizontal padding
		// goes on the left and right sides and the vertical padding on the top and bottom.
		lp.leftMargin = lp.rightMargin = DragonApp.horizontalPadding;
		lp.topMargin = lp.bottomMargin = DragonApp.verticalPadding;
		globalChatPanel.setLayoutParams(lp);
		
		globalChatPanel.setOnNetRecevierListener(onNetReceiveListener);
		globalChatPanel.setOnShowDialogListener(onShowMessageDialog);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public void onFailed(int responseCode, String response,
			JSONObject jsonObject, ActionResponse actionResponse) {
		globalChatPanel.onFailed(responseCode, response, jsonObject,
				actionResponse);
	}

	@Override
	public void onReceive(int responseCode, String response,
			JSONObject jsonObject, ActionResponse actionResponse) {
		globalChatPanel.onReceive(responseCode, response, jsonObject,
				actionResponse);
	}

	public void setOnNetRecevierListener(ResponseListener onNetReceiveListener) {
		this.onNetReceiveListener = onNetReceiveListener;
	}

	public void setOnShowDialogListener(
			IOnShowMessageDialog onShowMessageDialog) {
		this.onShowMessageDialog = onShowMessageDialog;
	}
}
