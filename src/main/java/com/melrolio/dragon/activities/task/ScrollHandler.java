/*
 * Drives the task panel slide. Each tick moves TaskMainActivity's scrollOffset by scrollStep
 * toward scrollRange (UP) or 0 (DOWN), clamps it, then scrolls taskLayout.
 */
package com.melrolio.dragon.activities.task;

import android.os.Handler;
import android.os.Message;

// Steps the task panel scroll toward the current direction every 16 ms
class ScrollHandler extends Handler {
	final TaskMainActivity activity;

	ScrollHandler(TaskMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1048577) {
			if (activity.scrollDirection == ScrollDirection.UP) {
				// Example: with range 900, step 90 and offset 870, the offset becomes 960, is
				// clamped to 900, and later ticks change nothing.
				if (activity.scrollOffset < activity.scrollRange) {
					activity.scrollOffset += TaskMainActivity.scrollStep;
					if (activity.scrollOffset > activity.scrollRange) {
						activity.scrollOffset = activity.scrollRange;
					}
					activity.taskLayout.scrollTo(0, activity.scrollOffset);
				}
			} else {
				if (activity.scrollOffset > 0) {
					activity.scrollOffset -= TaskMainActivity.scrollStep;
					if (activity.scrollOffset < 0) {
						activity.scrollOffset = 0;
					}
					activity.taskLayout.scrollTo(0, activity.scrollOffset);
				}
			}
		}
		// Re-posts after every message, so the loop keeps ticking after reaching its target until
		// onDestroy removes it.
		activity.scrollHandler.sendEmptyMessageDelayed(1048577, 16L);
	}
}
