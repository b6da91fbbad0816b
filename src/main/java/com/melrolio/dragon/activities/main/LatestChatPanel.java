package com.melrolio.dragon.activities.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.model.GameState;

import java.util.Queue;

/**
 * One-line strip with the latest chat line ("sender:text", queued by the chat sync in
 * GameState.getPendingEvents()). Each tick takes the newest queued line; the old line slides up
 * and out, then the new one slides in (PanelAnimationListener -> PanelHandler -> afterAnimation).
 */
public class LatestChatPanel extends RelativeLayout {
	/** The line on show, kept across screens so each panel starts with it. */
	private static String currentLine = null;

	final PanelHandler handler = new PanelHandler(this);
	private final TextView label;
	private String nextLine = null;
	private boolean paused = true;
	private boolean animating = false;

	public LatestChatPanel(Context context) {
		this(context, null);
	}

	public LatestChatPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		label = new TextView(context);
		label.setSingleLine(true);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (currentLine != null) {
			label.setText(currentLine);
		}
	}

	/**
	 * Forgets the shown line and the queued ones, e.g. when another region is entered.
	 */
	public static void clear() {
		currentLine = null;
		Queue events = GameState.getInstance().getPendingEvents();
		synchronized (events) {
			events.clear();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		label.setText(currentLine);
	}

	/**
	 * Per-tick refresh: shows the newest queued line, dropping older ones.
	 */
	public void tick() {
		if (paused || animating) {
			return;
		}
		String line = null;
		Queue events = GameState.getInstance().getPendingEvents();
		synchronized (events) {
			while (!events.isEmpty()) {
				line = (String) events.poll();
			}
		}
		if (line == null) {
			return;
		}
		nextLine = line;
		// A hidden panel draws no animation, so its line is swapped at once.
		if (!isShown()) {
			afterAnimation();
			return;
		}
		animating = true;
		Animation out = new TranslateAnimation(0, 0, 0, -getHeight());
		out.setDuration(300);
		out.setAnimationListener(new PanelAnimationListener(this));
		label.startAnimation(out);
	}

	/**
	 * Called on the UI thread once the old line has slid out.
	 */
	void afterAnimation() {
		label.clearAnimation();
		currentLine = nextLine;
		label.setText(currentLine);
		animating = false;
		if (isShown()) {
			Animation in = new TranslateAnimation(0, 0, getHeight(), 0);
			in.setDuration(300);
			label.startAnimation(in);
		}
	}
}
