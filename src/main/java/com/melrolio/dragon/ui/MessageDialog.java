/*
 * Shows a message with a single OK button, using a layout given at construction and applied in
 * onCreate. The OK button and the back key both report to an optional listener with the OK button
 * view, so the listener handles them the same way.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;

public class MessageDialog extends DragonBaseDialog implements View.OnClickListener {

	private String text = null;
	private ICustomDialogListener listener = null;
	private int layout;

	public MessageDialog(Activity activity) {
		this(activity, R.layout.dialog_message_dialog);
	}

	public MessageDialog(Activity activity, int layout) {
		super(activity);

		this.layout = layout;
	}

	/**
	 * The back key is reported as an OK click before the default back handling closes the dialog.
	 */
	public void onBackPressed() {
		if (listener != null)
			listener.onDialogClick(findViewById(R.id.btnOk));
		super.onBackPressed();
	}

	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch (v.getId()) {
		case R.id.btnOk:
			this.dismiss();
			if (listener != null)
				listener.onDialogClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(layout);

		((GeneralButton) findViewById(R.id.btnOk)).setOnClickListener(this);

		setText(text);
	}

	public void setListener(ICustomDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the text so that a call before onCreate is applied once the layout is set; later
	 * calls update the label directly.
	 */
	public void setText(String text) {
		this.text = text;
		TextView label = (TextView) findViewById(R.id.labelContent);
		if (label != null)
			label.setText(text);
	}

}
