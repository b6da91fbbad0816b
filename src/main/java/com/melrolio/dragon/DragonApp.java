/*
 * Application subclass that keeps process-wide state in static fields: the single instance,
 * package and version info, a resolved grade URL, the measured screen size with letterbox padding,
 * and a density level. onCreate stores the instance before anything else, then loads package info
 * and density, and installs itself as the default uncaught-exception handler. On a crash that
 * handler logs the error, schedules a restart alarm if shouldRestart and restartIntent were both
 * set, and closes tracked activities. The static resource helpers go through the instance, so they
 * work only between onCreate and onTerminate.
 */
package com.melrolio.dragon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.melrolio.dragon.activities.AutoCloseManager;
import com.melrolio.framework.util.NativeUtil;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.Locale;

public class DragonApp extends Application implements Thread.UncaughtExceptionHandler {

    private static DragonApp instance = null;
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static boolean initialized = false;
    public static final boolean isChinaLocale =  Locale.CHINA.equals(Locale.getDefault());
    public static int screenWidth;
    public static int screenHeight;
    public static int horizontalPadding;
    public static int verticalPadding;
    private static boolean measured = false;
    public static String packageName;
    public static String versionName;
    public static DeviceLevel screenDensity = DeviceLevel.AndroidHigh;
    public static String gradeUrl = null;
    public static String gradeUrlResolved = null;
    /**
     * Volatile because both are read in uncaughtException, which runs on whatever thread threw.
     */
    public static volatile boolean shouldRestart = false;
    public static volatile Intent restartIntent = null;

    
    @Override
	public void onCreate() {
		super.onCreate();
		// Set first so that requireInstance and getResources2 already work for the setup calls
		// below.
		instance = this;
		NativeUtil.SetResourcePath(this);
		loadPackageInfo();
		configureDensity();
		GameManager.logDebug("App onCreate");
        // From here on, any uncaught exception in the process reaches uncaughtException below.
        Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void onTerminate() {
		GameManager.logDebug("App onTerminate");
		super.onTerminate();
		// release undoes what GameManager.init set up
		if (initialized)
			GameManager.release();
		// After this, requireInstance throws and getInstance returns null.
		instance = null;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		GameManager.logDebug("App onTrimMemory, level=" + level);
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GameManager.logDebug("App onConfigChanged");
	}

    public static int getResourceId(String resName) {
        return getInstance().getResources().getIdentifier(resName, "id", packageName);
    }

    public static String getStringById(int strId) {
        String result;
        // Both id 0 and the unknown_res id yield an empty string instead of a resource lookup.
        if (strId == 0 || strId == R.string.unknown_res) {
            result = "";
        } else {
            result = getResources2().getString(strId);
        }
        return result;
    }
    
    public static String getFormattedString(int strId, Object... params) {
    	return StringFormatter.format(getStringById(strId), params);
    }

    public static DragonApp getInstance() {
        return instance;
    }

    public static Resources getResources2() {
        return requireInstance().getResources();
    }

    public static DragonApp requireInstance() {
        // Reached before onCreate has run or after onTerminate has cleared the instance.
        if (instance == null) {
            throw new RuntimeException("Application has not been initiate.");
        }
        return instance;
    }

    public static void measureScreen(Activity activity) {
        // Measures once per process; later calls from any activity are ignored. The decor view
        // must already be laid out, which is why the logo activity calls this on its first window
        // focus.
        if (!measured) {
            measured = true;
            final Window window = activity.getWindow();
            final View view = window.getDecorView();
            screenWidth = view.getWidth();
            screenHeight = view.getHeight();
            
            // Centres a 3:2 area. At 1920x1080, 1080*3/2 = 1620 < 1920, so horizontalPadding =
            // (1920-1620)/2 = 150. At 1024x768, 1152 > 1024, so verticalPadding = (768-682)/2 =
            // 43.
            if (screenWidth > screenHeight * 3 / 2) {
                horizontalPadding = (screenWidth - screenHeight * 3 / 2) / 2;
            } else {
                verticalPadding = (screenHeight - screenWidth * 2 / 3) / 2;
            }
        }
    }

    public static Drawable getDrawableById(int resId) {
        return getResources2().getDrawable(resId);
    }
    
    private void loadPackageInfo() {
    	packageName = this.getPackageName();
		try {
			// GET_META_DATA is needed so that ai.metaData holds the manifest values read below;
			// the debuggable flag switches on debug logging.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			GameManager.debugLog = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
			gradeUrl = ai.metaData.getString("gradeURL");
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		// Replaces the ${package_name} token in the manifest URL with this app's actual package
		// name.
		gradeUrl = gradeUrl.replace("${package_name}", packageName);
		if (GameManager.debugLog) {
			Log.d("Melrolio", "gradeURL=" + gradeUrl);
		}
		gradeUrlResolved = gradeUrl;
    }
    
    private void configureDensity() {
    	GameImageManager.applyDensity(this);
    	// A dpi other than the four listed keeps the default AndroidHigh.
    	switch (GameImageManager.getDpi()) {
    	case 120:
    		screenDensity = DeviceLevel.AndroidLow;
    		break;
    	case 160:
    		screenDensity = DeviceLevel.AndroidNormal;
    		break;
    	case 240:
    		screenDensity = DeviceLevel.AndroidHigh;
    		break;
    	case 320:
    		screenDensity = DeviceLevel.AndroidSuperHigh;
    		break;
    	}
    }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error("AppLifeCircle", "uncaughtException in " + thread.getName(), ex);
		// The restart alarm is scheduled before activities are closed, so it is already set when
		// the process goes down.
		restartIfNeeded();
		AutoCloseManager.closeAll();
	}
	
	void restartIfNeeded() {
		// Restarts only if a launch intent was stored and a restart was requested. The
		// ELAPSED_REALTIME_WAKEUP alarm fires 500 ms later even if the device is asleep.
		// FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 take the new
		// extras.
		if ((restartIntent != null) && shouldRestart) {
			final long delay = 500;
			Logger.debug("AppLifeCircle", "will restart in " + delay + " ms");
			PendingIntent intent = PendingIntent.getActivity(this, 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, intent);
		}
	}

}
