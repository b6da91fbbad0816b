/*
 * Keeps a static set of registered activities and counts down to finishing all of them and killing
 * the process once the app has paused. startCountdown, called on pause, posts the shared task five
 * seconds later; each run logs, decrements minutesLeft and reposts itself one minute later until
 * minutesLeft reaches zero, when closeAll runs. register, called on resume, removes any pending
 * run, so returning to any screen cancels the countdown.
 */
package com.melrolio.dragon.activities;

import android.app.Activity;
import android.os.Handler;

import com.melrolio.dragon.ImageLoader;
import com.melrolio.util.Logger;

import java.util.HashSet;

public class AutoCloseManager implements Runnable {
	private static final String DEBUG_TAG = "AutoClose";
	private static Handler handler;
	private static int minutesLeft = 5;
	/**
	 * The one instance that is posted, which lets removeCallbacks in register find and cancel it.
	 */
	private static Runnable closeTask = new AutoCloseManager();
	private static HashSet activities = new HashSet();

	private AutoCloseManager() {
	}

	public static void closeAll() {
        ImageLoader.stop();
		for (Activity a : (HashSet<Activity>) activities) {
			if (!a.isFinishing()) {
				Logger.info(DEBUG_TAG, "Finishing " + a);
				a.finish();
			}
		}
		activities.clear();
		Logger.info(DEBUG_TAG, "killProcess " + android.os.Process.myPid());
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	static void startCountdown(Activity a) {
		minutesLeft = 5;
		ensureHandler();
		handler.postDelayed(closeTask, 5000);
	}

	private static void ensureHandler() {
		if (handler == null) {
			// Created lazily on the first call, bound to the looper of the thread making that
			// call.
			handler = new Handler();
		}
	}

	static void register(Activity a) {
		// Below five means the countdown has already run at least once, so this resume cancels a
		// countdown in progress.
		if (minutesLeft < 5) {
			Logger.info(DEBUG_TAG, "Canceled");
		}
		ensureHandler();
		handler.removeCallbacks(closeTask);
		if (activities.contains(a)) {
			return;
		}
		activities.add(a);
		int counts = 0;
		// Counts other live instances of the same class; with one other found, the log reports 2
		// instances.
		for (Activity other : (HashSet<Activity>) activities) {
			if (other != a && other.getClass() == a.getClass() && !other.isFinishing()) {
				++counts;
			}
		}
		if (counts > 0) {
			Logger.debug(DEBUG_TAG, new StringBuilder(String.valueOf(++counts)).append(
					" instances found of ").append(a.getClass().getName()).toString());
		}
	}

	static void unregister(Activity a) {
		activities.remove(a);
	}

	@Override
	public void run() {
		// After startCountdown, the first run comes at 5 s and closeAll at about 5 s plus 5
		// minutes.
		if (minutesLeft > 0) {
			Logger.info(DEBUG_TAG, "will close in " + minutesLeft + " minutes");
			--minutesLeft;
			handler.postDelayed(this, 60 * 1000);
		} else {
			closeAll();
		}
	}
}
