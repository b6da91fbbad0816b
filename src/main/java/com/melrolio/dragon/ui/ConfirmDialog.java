/*
 * Shows a title, a message and two labelled buttons, with optional callbacks for OK and Cancel.
 * Each setter stores its text in a field and calls updateView, which writes only non-null values
 * into views that exist. The layout is set in onCreate, so text given earlier has no views to land
 * in; onCreate therefore calls updateView again to apply it. Back press and Cancel both dismiss
 * the dialog and report to the cancel listener.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;

public class ConfirmDialog extends DragonBaseDialog implements View.OnClickListener {

	private CharSequence ok;
	private CharSequence cancel;
	private String title = null;
	private String content = null;
	private ICustomDialogListener okListener = null;
	private ICustomDialogListener cancelListener = null;

	public ConfirmDialog(Activity activity) {
		super(activity);
	}

	/**
	 * Null text is skipped so an unset field keeps the layout's own text, and a missing view is
	 * skipped so the call is harmless before the layout exists.
	 */
	private void setText(int id, CharSequence text) {
		if (text != null) {
			TextView tvText = (TextView) findViewById(id);
			if (tvText != null) {
				tvText.setText(text);
			}
		}
	}

	private void updateView() {
		setText(R.id.labelTitle, title);
		setText(R.id.labelContent, content);
		setText(R.id.btnOk, ok);
		setText(R.id.btnCancel, cancel);
	}
	
	@Override
	public void initGuide() {
		showGuide("COMPOSITE", 6);
	}

	@Override
	public void onBackPressed() {
		// The superclass closes the dialog only when back presses are not ignored; this method
		// dismisses regardless, then passes the Cancel button view so the listener gets the same
		// view as a Cancel click.
		super.onBackPressed();
		dismiss();
		if (cancelListener != null) {
			cancelListener.onDialogClick(findViewById(R.id.btnCancel));
		}
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		final int id = v.getId();
		switch (id) {
		case R.id.btnOk:
			dismiss();
			if (okListener != null) {
				okListener.onDialogClick(v);
			}
			break;
		case R.id.btnCancel:
			dismiss();
			if (cancelListener != null) {
				cancelListener.onDialogClick(v);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_dialog);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);

		updateView();
	}

	public void setButton(String ok, String cancel) {
		this.ok = ok;
		this.cancel = cancel;
		updateView();
	}

	public void setCancelListener(ICustomDialogListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOkListener(ICustomDialogListener okListener) {
		this.okListener = okListener;
	}

	public void setText(String content) {
		this.content = content;
		updateView();
	}

	public void setTitle(String title) {
		this.title = title;
		updateView();
	}

}
