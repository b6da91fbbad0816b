/*
 * Shows a message dialog whose text can be set before or after its layout exists, and which can
 * cycle through a set of strings on a timer. A java.util.Timer fires on its own thread and only
 * posts MSG_ONCHANGE_TEXT to the handler, which changes the text on the handler's thread; onStop
 * cancels both.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melrolio.dragon.R;

import java.util.Timer;
import java.util.TimerTask;

public class MessageBox extends DragonBaseDialog {
	private static final String TAG = "MessageBox.java";
	int timingTextIndex = 0;
	String[] timingString = null;
	private Timer timer = null;

	public static final int MSG_ONCHANGE_TEXT = 1;

	/**
	 * Keeps the latest text so that a setText call made before onCreate, when the label does not
	 * exist yet, is applied once the content view is set.
	 */
	private String text = null;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ONCHANGE_TEXT:
				// The index is incremented before use, so with three strings the ticks show
				// indices 1, 2, 0, 1 and so on.
				setText(timingString[++timingTextIndex % timingString.length]);
				break;
			}
		}
	};

	public MessageBox(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message_box);
		setText(text);
	}

	/**
	 * Works like onCreate but with a caller-chosen layout, which needs a labelContent view for
	 * setText to take effect.
	 */
	protected void onCreate(Bundle savedInstanceState, int resid) {
		super.onCreate(savedInstanceState);
		setContentView(resid);
		setText(text);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeMessages(MSG_ONCHANGE_TEXT);
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
	}

	public void setText(String text) {
		this.text = text;
		TextView label = (TextView) findViewById(R.id.labelContent);
		if (label != null)
			label.setText(text);
	}

	/**
	 * Must be called while the dialog is showing. Each call replaces any earlier timer, and the
	 * zero initial delay fires the first change at once, then every delay milliseconds.
	 */
	public void setTimingText(String[] strings, long delay) {
		if (!isShowing()) {
			throw new RuntimeException(
					"You should show the dialog before call the function.");
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		timingTextIndex = 0;
		timingString = strings;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_ONCHANGE_TEXT);
			}
		};
		timer.schedule(task, 0, delay);
	}
}
