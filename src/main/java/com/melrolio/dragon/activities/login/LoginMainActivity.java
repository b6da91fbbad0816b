/*
 * Runs the title screen and drives the automatic login chain through its response callbacks. On
 * first start it requests the server list. When a network is up, the start button shows a wait box
 * and calls auto-login. If a 104 request fails while the static loginInProgress flag is set, the
 * screen falls back to a passport login by password. A passport reply (101) is parsed, and a
 * LoginRunnable is posted 3 seconds later. A 104 success opens channel selection once. A 112 reply
 * either enters the game, opens server selection, or, when its request was flagged FETCH_URL,
 * starts the expansion download. The screen also adds a launcher shortcut once, animates the title
 * images and shows debug-only controls.
 */
package com.melrolio.dragon.activities.login;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.DragonLogoActivity;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.WebPageDialog;
import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.standalone.StandaloneMainActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.messaging.GameMessageManager;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.MessageBox;
import com.melrolio.expansion.XapkDownloader;
import com.melrolio.net.NetLoginUtil;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener {

    /**
     * Static, so it outlives this instance. It is set when auto-login starts and cleared when a
     * passport reply is handled or the login call throws. A failed 104 falls back to passport
     * login only while it is set.
     */
    private static boolean loginInProgress = false;

    private ImageView noticeGrowView;

    private ImageView noticeBoardView;

    private Button startGameButton = null;
    private Button myAccountButton = null;
    private Button visitWebsiteButton = null;
    private Button fakeLoginButton = null;
    private Button toggleLoginUrlButton = null;
    private Button testGameButton = null;
    private ImageView littleDragonView = null;
    private ImageView bigDragonView = null;
    private ImageView eddyView = null;
    /**
     * Keeps a repeated 104 success from opening channel selection and finishing twice.
     */
    private boolean channelOpened = false;
    /**
     * Non-null while a connecting box is showing. The start button begins a login only when it is
     * null, so repeated taps do not start parallel logins.
     */
    private MessageBox waitBox = null;

    /**
     * Created together with the activity, so delayed tasks posted to it run on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Called after a login request is issued, both here and from the account login screen. It sets
     * the city level to 0 and starts the common message manager.
     */
    public static void resetGameState() {
        GameState.setCityLevel(0);
        CommonMessageManager.getInstance().start();
    }

    /**
     * Data is flushed before finishing. FLAG_ACTIVITY_CLEAR_TASK (with NEW_TASK, which it needs)
     * leaves the login screen as the only activity in the task.
     */
    public static void restartApp(DragonBaseActivity activity) {
        GameManager.flushData();
        activity.finish();
        activity.startActivity(LoginMainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as unavailable. Otherwise the result is the network's own
        // availability flag.
        return connectivityManager.getActiveNetworkInfo() == null
                ? false
                : connectivityManager.getActiveNetworkInfo().isAvailable();
    }

    private void applyOfflineLayout() {
        // Right padding is 63 of 480 design units of screen width minus 58 dp; bottom padding is
        // 74 of 320 units of height minus 36 dp. On an 800-pixel-wide screen, for example, the
        // first term is 800*63/480 = 105 pixels before the dp offset is subtracted.
        int rightPadding = DragonApp.screenWidth * 63 / 480 - StringFormatter.dpToPx(58);
        int bottomPadding = DragonApp.screenHeight * 74 / 320 - StringFormatter.dpToPx(36);
        findViewById(R.id.layoutOffline).setPadding(0, 0, rightPadding, bottomPadding);
    }

    private void showConnecting() {
        // Any earlier box is dismissed first, so two boxes never stack.
        hideWaitBox();
        waitBox = new MessageBox(this);
        waitBox.show();
        String[] strings = getResources().getStringArray(R.array.connecting);
        waitBox.setTimingText(strings, 1000);
    }

    private void hideWaitBox() {
        if (waitBox != null) {
            waitBox.dismiss();
            // Cleared so that the start button's null check lets a new login begin.
            waitBox = null;
        }
    }

    /**
     * The stored SHORTCUT_CREATED flag is checked first. Without it, the launcher favorites
     * provider is queried for an entry titled with the app name. A null cursor counts as no
     * shortcut, and any matching row counts as one.
     */
    private boolean hasShortcut() {
        boolean isInstallShortCut = false;
        SharedPreferences preferences = getSharedPreferences("SHORTCUT_PREFERENCE", 0);
        if (Boolean.valueOf(preferences.getBoolean("SHORTCUT_CREATED", false)))
            isInstallShortCut = true;
        else {
            System.out.println(getSdkVersion());
            // Launcher favorites provider moved to launcher2 from SDK 8 on
            String url = (getSdkVersion() < 8) ? "content://com.android.launcher.settings/favorites?notify=true"
                    : "content://com.android.launcher2.settings/favorites?notify=true";
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(
                    Uri.parse(url), null, "title=?",
                    new String[]{getString(R.string.app_name)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst())
                    isInstallShortCut = true;
                cursor.close();
            }
        }
        return isInstallShortCut;
    }

    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    private void createShortcut() {
        // Once a shortcut is found or recorded, later starts skip the broadcast.
        if (hasShortcut())
            return;
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // duplicate=false asks the launcher not to add a second icon with the same name. The
        // shortcut opens DragonLogoActivity.
        intent.putExtra("duplicate", false);
        intent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.icon));
        intent.putExtra("android.intent.extra.shortcut.INTENT",
                new Intent(getApplicationContext(), DragonLogoActivity.class));
        sendBroadcast(intent);
        SharedPreferences preferences = getSharedPreferences("SHORTCUT_PREFERENCE", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHORTCUT_CREATED", true);
        // commit writes the flag synchronously, so it is stored before onCreate continues.
        editor.commit();
    }

    protected void executeOnceWhileStart() {
        // Runs once per start. The server list request is issued here, and if issuing it throws,
        // the error is only printed.
        super.executeOnceWhileStart();
        try {
            NetLoginUtil.fetchServerList(this, true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void onBackPressed() {
        // Back asks for quit confirmation instead of leaving the screen directly.
        showConfirmDialog(getString(R.string.quit_confirm), new QuitDialogListener(
                this));
    }

    public void onClick(View paramView) {
        if (StringFormatter.isClickAllowed(paramView))
            if (!ActivityManager.isUserAMonkey() || paramView.getId() == R.id.btnStartGame) {

                // Set on every accepted click, before the button is identified.
                DragonApp.shouldRestart = true;

                GameSoundManager.playDefaultSound();

                switch (paramView.getId()) {

                    case R.id.imgEddy: {
                        startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), StandaloneMainActivity.class));
                        break;
                    }

                    case R.id.noticeBoard:
                        WebPageDialog.show2(this, getString(R.string.Notice_Title),
                                GameState.getNoticeUrl());
                        break;

                    case R.id.btnMyAccount: {
                        startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), LoginAccountActivity.class));
                        finish();
                    }
                    break;

                    case R.id.btnVisitMelrolio: {
                        GameManager.openUrl(this, "http://www.website.example");
                    }
                    break;

                    case R.id.btnStartGame:
                        // Without a network, the user is offered the standalone mode through a
                        // confirm dialog, and no login starts.
                        if (!isNetworkAvailable()) {
                            showConfirmDialog(getString(R.string.localHint_Text),
                                    new StandaloneDialogListener(this));
                            break;
                        }

                        if (waitBox == null) {

                            showConnecting();

                            try {
                                Logger.debug("LoginMainActivity.java", "Login to Game Server");
                                // Set before the call so that a 104 failure reply sees it and
                                // falls back to passport login.
                                loginInProgress = true;
                                NetLoginUtil.autoLogin(this);
                            } catch (Exception e1) {
                                Logger.error("LoginMainActivity.java", "Can not login.", e1);
                                // If the call throws, no reply will come, so the flag is cleared
                                // and the wait box closed here.
                                loginInProgress = false;
                                hideWaitBox();
                            }

                            // Runs whether or not the login call threw.
                            resetGameState();
                        }
                        break;

                    case R.id.btnTestGame:
                        Toast.makeText(this, "!!!Start test game", Toast.LENGTH_LONG).show();
                        GameManager.setFlag(true);
                        startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), Dragon.class));
                        break;

                    case R.id.btnToggleLoginURL: {
                        // If the game key equals the outer passport URL, NetManager is switched to
                        // the inner one. Any other key switches it back to the outer URL. The
                        // settings flag is toggled and saved either way.
                        if (NetManager.getGameKey().equals("http://www.passport.example/passport/passport.php")) {
                            Logger.info("LoginMainActivity.java", "Toggle to use inner net server.");
                            NetManager.init(getApplication(), GameMessageManager.getInstance(),
                                    "com.melrolio.ball", "http://192.168.1.55/ball/passport/passport.php");
                            toggleLoginUrlButton.setText("Using Inner Net");
                        } else {
                            Logger.info("LoginMainActivity.java", "Toggle to use outter net server.");
                            NetManager.init(getApplication(), GameMessageManager.getInstance(),
                                    "com.melrolio.ball",
                                    "http://www.passport.example/passport/passport.php");
                            toggleLoginUrlButton.setText("Using Outter Net");
                        }
                        SettingsStore.toggleInnerNet();
                        SettingsStore.save(this);
                    }
                    break;
                    case R.id.btnFakeLogin: {
                        NetManager.deleteLoginInfo();
                    }
                    break;
                    default:
                        break;
                }
            }
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // All web cookies are removed on every creation, before the layout is set.
        StringFormatter.getCookieManager(getApplicationContext()).removeAllCookie();

        setContentView(R.layout.login_main);
        // The shortcut check runs before the views are set up, on every creation.
        createShortcut();
        setupViews();
        updateViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        // These names must match the ones registered in setupViews, or the animations stay loaded.
        DragonAnimations.unloadAnimation("title_animation_3");
        DragonAnimations.unloadAnimation("title_animation_1");
        DragonAnimations.unloadAnimation("title_anim4");
    }

    public void onFailedInUIThread(int actionId, String actionName, JSONObject extraInfo, ActionResponse param) {
        // A failure of a 112 request flagged FETCH_URL is dropped with no message, and the wait
        // box is left as it is.
        if (actionId == 112 && extraInfo.optBoolean("FETCH_URL"))
            return;

        // Game server login failed during auto-login: fall back to the passport login
        if (actionId == 104 && loginInProgress) {
            try {
                Logger.debug("LoginMainActivity.java", "Login to Passport");
                // Returns before hideWaitBox, so the connecting box stays up while the passport
                // login runs.
                NetLoginUtil.loginByPassword(this);
            } catch (Exception e) {
                Logger.error("LoginMainActivity.java", "Can not login.", e);
            }
            return;
        }

        // Error codes can only be read from a response object. With none, the given text goes
        // straight to the base handler.
        if (param != null) {

            // For request 102, codes 1000 to 1002 are shown as the localized err_<code> text;
            // 1001, for example, reads err_1001.
            if (actionId == 102) {
                switch (param.errorCode) {
                    case 1000:
                    case 1001:
                    case 1002:
                        actionName = GameTextManager.getText(this, "err_" + param.errorCode);
                }
            }

            // A 104 failure gets here only when loginInProgress is false, because the fallback
            // above returned. For 101 or 104, codes 1010 and 1011 send the user to the account
            // login screen instead of showing an error.
            if (actionId == 101 || actionId == 104)
                switch (param.errorCode) {

                    case 1010:
                    case 1011:
                        hideProgressBar();
                        hideWaitBox();
                        startActivity(LoginAccountActivity.class);
                        finish();
                        return;

                    default:
                        // An empty message is replaced with the AUTH_KEY string from the response
                        // extra. If that key is missing, getString throws, the error is logged and
                        // the message stays empty.
                        if (actionName.equals("")) {
                            try {
                                if (param.extra != null) {
                                    actionName = param.extra.getString("AUTH_KEY");
                                }
                            } catch (JSONException e) {
                                Logger.error("LoginMainActivity.java", "Can not get error message.", e);
                            }
                        }
                        break;
                }
        }

        super.onFailedInUIThread(actionId, actionName, extraInfo, param);
        // The wait box closes only after the base class has reported the failure.
        hideWaitBox();
    }

    protected void onLayoutComplete() {
        super.onLayoutComplete();
    }

    public void onReceiveInUIThread(int i, String message, JSONObject extraInfo, ActionResponse response) {

        // This must be tested before the switch, because a FETCH_URL reply also has id 112 and
        // would otherwise be handled as a server-list reply below.
        if (i == 112 && extraInfo.optBoolean("FETCH_URL")) {

            Logger.debug("XAPK", "URL=" + response.extra.optString("PackageUrl"), new Object[0]);
            // optString gives an empty string when PackageUrl is missing, and that value is still
            // passed on as the base URL.
            XapkDownloader.setBaseUrl(response.extra.optString("PackageUrl"));
            XapkDownloader.startDownload(this, DragonApp.sdkVersion);

        } else {

            switch (i) {

                case 101: {
                    try {
                        // A parse error stops the flow here, before the game server login.
                        NetManager.parseLoginResponse(response.extra);
                    } catch (Exception e) {
                        Logger.error("LoginMainActivity.java", "Can not parse login response.", e);
                        // On a parse failure, the flag is cleared and the wait box closed, so the
                        // chain stops here.
                        loginInProgress = false;
                        hideWaitBox();
                        break;
                    }
                    Logger.info("on success,UserName: " + NetManager.getUserName() + ",Action url:" + NetManager.getAppUrl());
                    Logger.debug("LoginMainActivity.java", "Login to Game Server");
                    // Cleared on success too, so a later 104 failure is reported rather than
                    // retried through passport login.
                    loginInProgress = false;
                    // The game-server login runs 3000 ms later through LoginRunnable on the UI
                    // handler. The wait box stays up in the meantime.
                    handler.postDelayed(new LoginRunnable(this), 3000);
                    break;
                }

                case 104: {
                    Logger.info("on success,UserName: " + NetManager.getUserName() + ",Action url:" + NetManager.getAppUrl());
                    hideWaitBox();

                    if (!channelOpened) {
                        CommonMessageManager.getInstance().setWatchdog(true);
                        startActivity(LoginSelectChannelActivity.class);
                        finish();
                        // Set after the first success, so later 104 replies only hide the wait
                        // box.
                        channelOpened = true;
                    }
                    break;
                }

                case 112: {
                    // With no servers, enterGame is called with -1 and the wait box stays up for
                    // its reply. Otherwise the server selection screen opens.
                    if (GameState.getInstance().getServers().isEmpty()) {
                        try {
                            NetLoginUtil.enterGame(this, -1);
                        } catch (Exception e) {
                            Logger.error("LoginMainActivity.java", "Can not Register.", e);
                        }
                    } else {
                        hideWaitBox();
                        startActivity(LoginSelectServerActivity.class);
                        finish();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus change, gained or lost. The blink animation is built once,
        // fading alpha from 1 to 0 over 500 ms and back without end, then reused and restarted
        // each time.
        Animation animation = this.noticeGrowView.getAnimation();
        if (animation == null) {
            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            this.noticeGrowView.setAnimation(animation);
        }

        this.noticeGrowView.startAnimation(animation);
    }

    @Override
    protected void setupViews() {

        this.startGameButton = (Button) findViewById(R.id.btnStartGame);
        this.myAccountButton = (Button) findViewById(R.id.btnMyAccount);
        this.visitWebsiteButton = (Button) findViewById(R.id.btnVisitMelrolio);
        this.fakeLoginButton = (Button) findViewById(R.id.btnFakeLogin);
        this.toggleLoginUrlButton = (Button) findViewById(R.id.btnToggleLoginURL);
        this.testGameButton = (Button) findViewById(R.id.btnTestGame);
        this.noticeGrowView = (ImageView) findViewById(R.id.imgNoticeGrow);
        this.noticeBoardView = (ImageView) findViewById(R.id.noticeBoard);
        this.startGameButton.setOnClickListener(this);
        this.myAccountButton.setOnClickListener(this);
        this.visitWebsiteButton.setOnClickListener(this);
        this.fakeLoginButton.setOnClickListener(this);
        this.toggleLoginUrlButton.setOnClickListener(this);
        this.testGameButton.setOnClickListener(this);
        this.noticeBoardView.setOnClickListener(this);
        this.littleDragonView = (ImageView) findViewById(R.id.imgLittleDragon);
        this.bigDragonView = (ImageView) findViewById(R.id.imgBigDragon);
        this.eddyView = (ImageView) findViewById(R.id.imgEddy);
        this.eddyView.setOnClickListener(this);

        // These names must match the ones unloaded in onDestroy.
        registerAnimation(this.littleDragonView, "title_animation_3");
        registerAnimation(this.bigDragonView, "title_animation_1");

        registerAnimation(this.eddyView, "title_anim4");

        // The button text reports which passport URL NetManager currently uses, by the same
        // comparison the toggle makes.
        if (NetManager.getGameKey().equals("http://www.passport.example/passport/passport.php")) {
            this.toggleLoginUrlButton.setText("Using Outter Net");
        } else {
            this.toggleLoginUrlButton.setText("Using Inner Net");
        }

        // Debug-only controls
        if (GameManager.isDebuggable(this)) {
            this.fakeLoginButton.setVisibility(View.VISIBLE);
            this.toggleLoginUrlButton.setVisibility(View.VISIBLE);
            this.testGameButton.setVisibility(View.VISIBLE);
        } else {
            this.fakeLoginButton.setVisibility(View.INVISIBLE);
            this.toggleLoginUrlButton.setVisibility(View.INVISIBLE);
            this.testGameButton.setVisibility(View.INVISIBLE);
        }
        // With no extras at all, the flag defaults to false.
        boolean isCheating = getIntent().getExtras() == null ? false
                : getIntent().getExtras().getBoolean("IS_CHEATING", false);
        if (isCheating) {
            showMessage("You are CHEATING!!!");
        }
        // Runs after every view lookup, as the last setup step.
        applyOfflineLayout();
    }

    @Override
    protected void updateViews() {
        ((TextView) findViewById(R.id.version)).setText("Version " + DragonApp.versionName);
    }
}
