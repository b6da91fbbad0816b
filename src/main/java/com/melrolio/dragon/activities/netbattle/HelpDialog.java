/*
 * Shows a help text whose string resource id is given to the constructor, with a close button that
 * dismisses it. The id is only kept until onCreate, where the layout is inflated, the text is
 * looked up and placed in the label, and the button is wired.
 */
package com.melrolio.dragon.activities.netbattle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

public class HelpDialog extends DragonBaseDialog implements View.OnClickListener {
	private TextView contentLabel = null;
	private int contentResId = 0;

	public HelpDialog(Activity owner, int contentResId) {
		super(owner);

		this.contentResId = contentResId;
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch (v.getId()) {
		case R.id.btnClose:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_dialog);
		contentLabel = (TextView) findViewById(R.id.labelContent);
		// contentResId must name a string resource, because it is resolved here when the dialog is
		// first created.
		contentLabel.setText(getContext().getString(contentResId));
		GeneralButton btnClose = (GeneralButton) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
	}
}
