/*
 * Launch splash screen. It first makes sure expansion resources are present and validated, then
 * fades a logo in and out while a background thread loads game resources, and finally sends
 * message 1000 to its handler. Two conditions gate the splash: validated, set by onValidated at
 * the end of the download or validation path started in onCreate, and the first window focus;
 * startSplashWhenReady proceeds only once both hold. Only 240 dpi devices go through the expansion
 * check; others are treated as unvalidated at once. The handler, the fade listeners and the load
 * thread each get this activity and drive it through its package-private methods.
 */
package com.melrolio.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.melrolio.dragon.xapk.DownloaderService;
import com.melrolio.dragon.xapk.XapkDownloaderClient;
import com.melrolio.dragon.xapk.XapkResourceHelper;
import com.melrolio.util.Logger;

public class DragonLogoActivity extends Activity implements GuideCallback, XapkDownloaderClient {
    /**
     * Static so it survives activity recreation: only the first launch in a process shows the
     * logo, and later launches go straight to finishSplash.
     */
    private static boolean firstRun = true;
    private Bitmap[] logoFrames;
    /**
     * frameColors, logoIds and frameDurations are parallel arrays indexed by currentFrame.
     */
    private final int[] frameColors = new int[] { Color.WHITE };
    private final int[] logoIds = new int[] { R.drawable.logo };
    final long[] frameDurations = new long[] { 6000 };
    /**
     * Starts at -1 so the first showNextFrame pre-increments it to 0.
     */
    int currentFrame = -1;
    private final int frameCount = logoIds.length;
    /**
     * Both fades last 2000 ms; setFillAfter keeps the final alpha once an animation ends.
     */
    private Animation fadeInAnimation = createFadeAnimation(0.0f, 1.0f, 2000);
    private Animation fadeOutAnimation = createFadeAnimation(1.0f, 0.0f, 2000);
    private ImageView logoView;
    /**
     * Boxed flags, each also used as the monitor of a synchronized block.
     */
    private Boolean resourcesLoaded;
    private Boolean splashReady;
    Handler handler;
    private boolean firstFocus;
    private boolean validated;
    private int loadedCount;

    public DragonLogoActivity() {
        fadeInAnimation.setAnimationListener(new LogoFadeInListener(this));
        fadeOutAnimation.setAnimationListener(new LogoFadeOutListener(this));
        logoView = null;
        resourcesLoaded = false;
        splashReady = false;
        handler = new LogoHandler(this);
        firstFocus = true;
        validated = false;
    }

    private Animation createFadeAnimation(float start, float end, long duration) {
        Animation alphaAnimation = new AlphaAnimation(start, end);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(duration);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Waits for two arrivals before fading out. With 1003 first: loadedCount becomes 1, it logs
     * and returns. Then 1002 on the last frame makes it 2. If the title image is not cached, 1002
     * is re-sent after 1 s and the check repeats until it is cached, and then the fade-out starts.
     */
    final void onResourceLoaded(int params) {
        // && binds tighter, so this reads 1003 || (1002 && last frame); any other call skips
        // straight to the fade-out.
        if (params == 1003 || params == 1002 && currentFrame == frameCount - 1) {
            loadedCount++;
            if (loadedCount < 2) {
                if (params == 1002) {
                    Logger.debug("logo", "wait resource loading");
                    return;
                }
                Logger.debug("logo", "resource load complete");
                return;
            } else if (!GameImageManager.isCached(new int[] { R.drawable.title_anim4_23 })) {
                handler.sendEmptyMessageDelayed(1002, 1000L);
                return;
            }
        }
        logoView.startAnimation(fadeOutAnimation);
    }

    private void loadLogoBitmaps() {
        logoFrames = new Bitmap[logoIds.length];
        // The loop body sits in the update clause: each pass loads the bitmap for logoIds[i] into
        // logoFrames[i].
        for (int i = 0; i < logoIds.length; logoFrames[i] = GameImageManager.getBitmap(logoIds[i]), i++)
            ;
    }

    final void showNextFrame() {
        // Once the index passes the last frame, the splash ends.
        if (++currentFrame < frameCount) {
            logoView.setImageBitmap(logoFrames[currentFrame]);
            ((View) logoView.getParent()).setBackgroundColor(frameColors[currentFrame]);
            logoView.startAnimation(fadeInAnimation);
        } else {
            finishSplash();
        }
    }

    private void startSplashWhenReady() {
        // Whichever comes second, the first focus or validation, triggers this. Clearing firstRun
        // makes later instances skip the logo.
        if ((!firstFocus) && validated) {
            if (firstRun) {
                showNextFrame();
                Thread loadThread = new LogoLoadThread(this);
                // 10 is Thread.MAX_PRIORITY.
                loadThread.setPriority(10);
                loadThread.start();
            } else {
                finishSplash();
            }
            firstRun = false;
        }
    }

    private void finishSplash() {
        handler.sendEmptyMessage(1000);
    }

    final void notifyResourcesLoaded() {
        // The flag check keeps message 1001 from being sent more than once.
        synchronized (resourcesLoaded) {
            if (resourcesLoaded == false) {
                handler.sendEmptyMessage(1001);
                resourcesLoaded = true;
            }
        }
    }

    private void registerGcm() {
        // Registers only when no registration id is stored yet.
        if (GCMRegistrar.getRegistrationId(this).equals("")) {
            GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        }
    }

    protected void initLayout() {
    }
    
    /**
     * Disconnects the downloader client, cancels the relaunch intent and marks resources not
     * ready. It then continues as if validation had failed, so the splash goes on with low density
     * locked.
     */
    final void stopDownloadAndValidate() {
    	downloaderClient.disconnect(this);
        pendingIntent.cancel();
        XapkResourceHelper.setResourceReady(this, false);
        onValidated(false);
    }
    
    protected void bindViews() {
		logoView = (ImageView)findViewById(R.id.imgLogo);
		// Creating the stub here lets onStart connect it.
		downloaderClient = DownloaderClientMarshaller.CreateStub(this, DownloaderService.class);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		statusText = (TextView) findViewById(R.id.statusText);
		progressFraction = (TextView) findViewById(R.id.progressAsFraction);
		progressPercentage = (TextView) findViewById(R.id.progressAsPercentage);
		progressSpeed = (TextView) findViewById(R.id.progressAverageSpeed);
		progressRemaining = (TextView) findViewById(R.id.progressTimeRemaining);
		logoView.setImageResource(R.drawable.logo);
	}

    @Override
	public void onDownloadStateChanged(int newState) {
		boolean indeterminate = true;
		boolean showDialog = false;
		statusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		// State 5 starts validation instead of updating the UI, and state 7 leaves the UI
		// unchanged. The listed failure states and any unknown state bring up a dialog; the others
		// only set whether the bar is indeterminate.
		switch (newState) {
		case 1:
		case 2:
		case 3:
			break;

		case 4:
			indeterminate = false;
			break;

		case 5:
			startValidation();
			return;

		case 7:
			return;

		case 8:
		case 9:
			showDialog = true;
			indeterminate = false;
			break;

		case 12:
		case 14:
			showDialog = true;
			indeterminate = false;
			break;

		case 15:
		case 16:
		case 18:
		case 19:
			showDialog = true;
			indeterminate = false;
			break;

		default:
			showDialog = true;
			break;
		}
		progressBar.setIndeterminate(indeterminate);
		// Any earlier dialog is dismissed first so at most one is showing; errors from dismiss are
		// ignored.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
		}
		if (showDialog) {
			// "Wait" just closes the dialog; "Skip" goes to a LogoRetryClickListener that holds
			// this activity.
			dialog = new AlertDialog.Builder(this).setMessage(statusText.getText()).setPositiveButton("Wait", null)
					.setNegativeButton("Skip", new LogoRetryClickListener(this)).show();
		}
	}
    
	@Override
	public void onServiceConnected(Messenger m) {
		downloaderStub = DownloaderServiceMarshaller.CreateProxy(m);
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		progressSpeed.setText(getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
		progressRemaining.setText(getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));
		
		progress.mOverallTotal = progress.mOverallTotal;
		// Byte counts are shifted right by 8 (divided by 256) to fit the int progress bar:
		// 1,000,000,000 bytes become 3,906,250.
		progressBar.setMax((int) (progress.mOverallTotal >> 8));
		progressBar.setProgress((int) (progress.mOverallProgress >> 8));
		// Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25%.
		progressPercentage.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		progressFraction.setText(Helpers.a(progress.mOverallProgress, progress.mOverallTotal));
	}
	
	@Override
    public void onDone() {
		// Sends 1000 only if splashReady is set, and sends 1003 in either case.
		synchronized (splashReady) {
			if (splashReady) {
				finishSplash();
			}
		}
		handler.sendEmptyMessage(1003);
    }
    
    /**
     * True marks the game ready; false locks images to low density. Either way the download panel
     * is hidden and the splash may start.
     */
    public void onValidated(boolean result) {
    	if (result) {
    		GameManager.setReady(true);
    	} else {
    		GameImageManager.lockLowDensity();
    	}
		findViewById(R.id.download).setVisibility(View.GONE);
		validated = true;
		startSplashWhenReady();
		Logger.debug("XAPK", "validate " + result);
	}

    //=================== downloader =========================================
    
    private PendingIntent pendingIntent;
	private IStub downloaderClient;
	private ProgressBar progressBar;
	TextView statusText;
	private TextView progressFraction;
	private TextView progressPercentage;
	private TextView progressSpeed;
	private TextView progressRemaining;
	private IDownloaderService downloaderStub;
	private AlertDialog dialog;
    
    public boolean isDownloadComplete() {
		// Checks two expansion files, and both checks must pass; the first failure returns false.
		if (XapkResourceHelper.verifyExpansion(this, true, 10, 35233854L)) {
			if(!XapkResourceHelper.verifyExpansion(this, false, -1, 1024000L)) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
    
    public void checkDownloadIntent() {
		try {
			Intent launchIntent = getIntent();
			// The relaunch intent copies the launch action and categories, so a download
			// notification reopens this activity the same way it was first started.
			Intent intentToLaunchThisActivityFromNotification = new Intent(this, getClass());
			intentToLaunchThisActivityFromNotification.setFlags(335544320);
			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
			if (launchIntent.getCategories() != null) {
				for (String category : launchIntent.getCategories()) {
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}
			pendingIntent = PendingIntent.getActivity(this, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// A nonzero result means the download service was started, so a fresh client stub is
			// created.
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, DownloaderService.class) != 0) {
				rebindDownloader();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.info("XAPK", "Cannot find own package!", e);
		}
	}
    
	public void rebindDownloader() {
		downloaderClient = DownloaderClientMarshaller.CreateStub(this, DownloaderService.class);
	}

	public void startValidation() {
		Logger.debug("XAPK", "start validate");
		(new ExpansionVerifyTask(this)).execute();
	}
	
	//========================== activity =====================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Keeps a copy of the launch intent so DragonApp can relaunch through it after a crash.
    	DragonApp.restartIntent = new Intent(getIntent());
    	GameManager.logLifecycle(this, "onCreate");
        // Landscape that follows the sensor is requested only above API level 8.
        if (Build.VERSION.SDK_INT > 8) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);

        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        setContentView(R.layout.login_logo);
        bindViews();
        initLayout();
        registerGcm();
        
    	// Logo bitmaps are needed only on the first run, since later runs skip the logo.
    	if (firstRun) {
            loadLogoBitmaps();
    	}
    	Logger.debug("XAPK", "onCreate");
    	Logger.debug("XAPK", "density=" + GameImageManager.getDpi());
    	if (GameImageManager.getDpi() == 240) {
	    	Logger.debug("XAPK", "start check");
			if(!isDownloadComplete()) {
				Logger.debug("XAPK", "Not exist,start download");
				XapkResourceHelper.setResourceReady(this, false);
				checkDownloadIntent();
				stopDownloadAndValidate();
			} else {//exist
				// Files that exist but are not yet marked ready are validated asynchronously;
				// files already marked ready count as validated at once.
				if (!XapkResourceHelper.isResourceReady(this)) {
					findViewById(R.id.download).setVisibility(View.GONE);
					startValidation();
				} else {
					onValidated(true);
				}
			}
    	} else {
    		onValidated(false);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	GameManager.logLifecycle(this, "onDestroy");
        GameImageManager.releaseBitmap(R.drawable.logo);
        super.onDestroy();
    }
    
    @Override
    protected void onStart() {
		// The downloader client is connected only while the activity is started, and onStop
		// disconnects it.
		if (null != downloaderClient) {
			downloaderClient.connect(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (null != downloaderClient) {
			downloaderClient.disconnect(this);
		}
		super.onStop();
	}
	
	/**
	 * Left empty so the back key cannot leave the splash.
	 */
	@Override
    public void onBackPressed() {
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	GameManager.logLifecycle(this, "onFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // Acts only on the first focus event: the window is laid out by then, which measureScreen
        // needs.
        if (firstFocus) {
            firstFocus = false;
            startSplashWhenReady();
            DragonApp.measureScreen(this);
        }
    }
}
