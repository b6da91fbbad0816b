/*
 * Channel-selection screen driven by numbered actions. On start it sends 1103, then 1201 only when
 * that buff flag is unset, then 1303, and once 1303 returns a non-empty history list it builds one
 * row per Badge. Picking a row sends 1301 with the badge's rank; its reply resets chat and guide
 * state and lets ChannelStatusHandler wait for a cached image before going to the main screen.
 * Rows slide in and out through handler messages; while they run, inputLocked swallows every key
 * and touch event, and the row at selectedIndex, the last one animated, unlocks input and on exit
 * opens nextActivityClass.
 */
package com.melrolio.dragon.activities.login;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.main.LatestChatPanel;
import com.melrolio.dragon.activities.main.MainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.model.Badge;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.NetManager;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.Iterator;

import org.json.JSONObject;

public class LoginSelectChannelActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener, IListItemActionListener {
    /**
     * Works for any DragonBaseActivity. Only a failed 1103 reply with error code 6 counts as an
     * outdated version, and the response is read only in that case. It then shows a message naming
     * the app market with ExitDialogListener and returns true, so the caller skips its generic
     * failure handling; otherwise it returns false.
     */
    public static boolean handleVersionError(DragonBaseActivity paramDragonBaseActivity, int paramInt, ActionResponse paramActionResponse) {
        boolean flag = false;
        if ((paramInt == 1103) && (paramActionResponse.errorCode == 6)) {
            String str = DragonApp.getFormattedString(R.string.Your_version_is_not_latest, new Object[]{DragonApp.getStringById(R.string.App_Market_Name)});
            paramDragonBaseActivity.showMessage(str, new ExitDialogListener(paramDragonBaseActivity));
            flag = true;
        }
        return flag;
    }

    LinearLayout channelList;
    /**
     * Set by updateViews and animateAndNavigate; cleared only by ChannelAnimationListener when the
     * row at selectedIndex finishes animating.
     */
    boolean inputLocked;
    private final Handler handler;

    private ImageButton backButton = null;

    ScrollView channelScroll = null;
    /**
     * Null until the first navigation request; once set, animateAndNavigate ignores every later
     * request.
     */
    private Class nextActivityClass;
    /**
     * Index of the last row animated in or out, not of the chosen channel; only that row's
     * animation end unlocks input.
     */
    int selectedIndex;
    private TextView serverIdLabel;

    public LoginSelectChannelActivity() {
        this.channelList = null;
        this.handler = new ChannelStatusHandler(this);
    }

    /**
     * Kind 0 slides the row in from x = list width (e.g. 720 px) to 0 over 1000 ms with overshoot.
     * Kind 1 slides it out to the right over 500 ms, accelerating, and fillAfter keeps it
     * off-screen afterwards. Only kinds 0 and 1 produce an animation.
     */
    final Animation createAnimation(View paramView, int paramInt) {
        int i = this.channelList.getWidth();
        Animation localAnimation = null;
        switch (paramInt) {
            default:
                break;
            case 0:
                localAnimation = new TranslateAnimation(i, 0.0F, 0.0F, 0.0F);
                localAnimation.setInterpolator(new OvershootInterpolator());
                localAnimation.setDuration(1000L);
                break;
            case 1:
                localAnimation = new TranslateAnimation(0.0F, i, 0.0F, 0.0F);
                localAnimation.setInterpolator(new AccelerateInterpolator());
                localAnimation.setFillAfter(true);
                localAnimation.setDuration(500L);
                break;
        }
        localAnimation.setAnimationListener(new ChannelAnimationListener(this, paramView, paramInt));
        return localAnimation;
    }

    /**
     * Places the label at the left edge of a centered 316 dp block plus 10 dp. At density 2 with a
     * 1000 px scroll view, (1000 - 632) / 2 = 184, plus 20, gives a 204 px margin.
     */
    private void updateServerId() {
        ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.serverIdLabel.getLayoutParams();
        int i = (this.channelScroll.getWidth() - StringFormatter.dpToPx(316.0F)) / 2;
        localMarginLayoutParams.leftMargin = (i + StringFormatter.dpToPx(10.0F));
        this.serverIdLabel.setLayoutParams(localMarginLayoutParams);
        TextView localTextView = this.serverIdLabel;
        String str = getString(R.string.ServerID, Integer.valueOf(GameState.getInstance().getSelectedIndex()));
        localTextView.setText(str);
        this.serverIdLabel.setVisibility(View.VISIBLE);
    }

    /**
     * The message's what is the animation kind and obj is the view; ChannelStatusHandler builds
     * and starts the animation once the delay elapses.
     */
    final void postAnimation(View paramView, int paramInt, long paramLong) {
        Message localMessage = this.handler.obtainMessage(paramInt, paramView);
        this.handler.sendMessageDelayed(localMessage, paramLong);
    }

    /**
     * Only the first call does anything. It locks input, records the target and slides out each
     * row that is at least partly inside the scroll view, staggered 100 ms apart from the first
     * such row. With no rows it opens the next screen at once.
     */
    private void animateAndNavigate(Class paramClass) {
        if (this.nextActivityClass == null) {
            this.inputLocked = true;
            this.nextActivityClass = paramClass;
            int i = this.channelScroll.getHeight();
            int j = this.channelList.getChildCount();
            if (j != 0) {
                int[] arrayOfInt1 = new int[2];
                int[] arrayOfInt2 = new int[2];
                this.channelScroll.getLocationOnScreen(arrayOfInt1);
                // first child whose bottom edge lies below the top of the scroll view
                int k = 0;
                while (true) {
                    // If no row reaches below the scroll view's top, k falls back to 0.
                    if (k >= j) {
                        k = 0;
                        break;
                    }
                    View localView1 = this.channelList.getChildAt(k);
                    localView1.getLocationOnScreen(arrayOfInt2);
                    int i1 = arrayOfInt2[1];
                    int i2 = localView1.getHeight();
                    int i3 = arrayOfInt1[1];
                    if (i1 + i2 > i3)
                        break;
                    k++;
                }
                // slide out the visible children one after another; the last one opens the next screen
                for (int i4 = k; i4 < j; i4++) {
                    View localView2 = this.channelList.getChildAt(i4);
                    localView2.getLocationOnScreen(arrayOfInt2);
                    int i5 = arrayOfInt2[1];
                    int i6 = arrayOfInt1[1];
                    // Rows starting at or below the scroll view's bottom edge are off-screen and
                    // are not animated.
                    if (i5 >= i6 + i)
                        continue;
                    // Ends as the last visible row. With rows 2 to 5 visible, the delays are 0,
                    // 100, 200 and 300 ms and selectedIndex is 5, the row whose animation ends
                    // last.
                    this.selectedIndex = i4;
                    postAnimation(localView2, 1, 100L * (i4 - k));
                }
                return;
            }
            openNextScreen();
        }
    }

    private void goToLogin() {
        animateAndNavigate(LoginMainActivity.class);
    }

    final void goToMain() {
        animateAndNavigate(MainActivity.class);
    }

    /**
     * Does nothing while the monkey test tool drives the UI; otherwise it flushes game data before
     * animating back to login.
     */
    private void handleBack() {
        if (!ActivityManager.isUserAMonkey()) {
            GameManager.flushData();
            goToLogin();
        }
    }

    /**
     * Reached directly or from the last row's slide-out end. For the main screen it clears
     * MainActivity's two binding flags; if the player is marked online, it opens GameStoryActivity
     * instead and sets online to false. finish() then closes this screen.
     */
    final void openNextScreen() {
        if (this.nextActivityClass == MainActivity.class) {
            MainActivity.localBindingDialogShown = false;
            MainActivity.bindSubmitFailed = false;
        }
        if ((this.nextActivityClass == MainActivity.class) && (GameState.getInstance().getPlayerInfo().isOnline())) {
            this.nextActivityClass = GameStoryActivity.class;
            GameState.getInstance().getPlayerInfo().setOnline(false);
        }
        startActivity(this.nextActivityClass);
        finish();
    }

    /**
     * Debounced by isClickAllowed. The progress bar stays up until ChannelStatusHandler finds the
     * image cached or a failure hides it.
     */
    public void onChannelSelected(Badge paramBadge, int paramInt, View paramView) {
        if (StringFormatter.isClickAllowed(paramView)) {
            ProgressBarHelper.show(this);
            ActionDispatcher.sendActionWithArgs(this, 1301, String.valueOf(paramBadge.getRank()));
        }
    }

    /**
     * While locked, every key event is reported as handled and never reaches a view;
     * dispatchTouchEvent does the same for touches.
     */
    public boolean dispatchKeyEvent(KeyEvent paramKeyEvent) {
        return this.inputLocked ? true : super.dispatchKeyEvent(paramKeyEvent);
    }

    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        return this.inputLocked ? true : super.dispatchTouchEvent(paramMotionEvent);
    }

    protected void executeOnceWhileStart() {
        super.executeOnceWhileStart();
        showProgressBar();
        ActionDispatcher.sendAction(this, 1103);
        CommonMessageManager.getInstance().requestDragData();
    }

    public void onBackPressed() {
        handleBack();
    }

    /**
     * btnBack acts like the system back key; btnLogin only logs.
     */
    public void onClick(View paramView) {
        if (StringFormatter.isClickAllowed(paramView)) {
            GameSoundManager.playDefaultSound();
            switch (paramView.getId()) {
                default:
                    break;
                case R.id.btnBack:
                    handleBack();
                    break;
                case R.id.btnLogin:
                    Logger.debug("LoginSelectChannelActivity.java", "on click");
                    break;
            }
        }
    }

    @Override
    public void onClickItem(Object paramObject, int paramInt, View paramView) {
        onChannelSelected((Badge) paramObject, paramInt, paramView);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.login_select_channel);
        setupViews();
        setAcceptInvite(false);
    }

    /**
     * Every failure hides the progress bar; an outdated-version error shows the exit dialog
     * instead of the base handling.
     */
    public void onFailedInUIThread(int paramInt, String paramString, JSONObject paramJSONObject, ActionResponse paramActionResponse) {
        hideProgressBar();
        if (!handleVersionError(this, paramInt, paramActionResponse))
            super.onFailedInUIThread(paramInt, paramString, paramJSONObject, paramActionResponse);
    }

    public void onNetNotify(String paramString) {
    }

    public void onReceiveInUIThread(int paramInt, String paramString, JSONObject paramJSONObject, ActionResponse paramActionResponse) {
        switch (paramInt) {
            default:
                break;
            case 1201:
                ActionDispatcher.sendAction(this, 1303);
                break;
            case 1103:
                updateServerId();
                if (!GameState.getInstance().hasBuffFlag(1201)) {
                    ActionDispatcher.sendAction(this, 1201);
                    break;
                } else {
                    ActionDispatcher.sendAction(this, 1303);
                    break;
                }
            case 1303:
                hideProgressBar();
                // An empty history list goes through the base failure path with a fixed message,
                // instead of leaving an empty screen.
                if (GameState.getInstance().getHistoryList().size() > 0) {
                    updateViews();
                    break;
                } else {
                    Logger.warn("REGION", "empty", new Object[0]);
                    paramActionResponse.setMessage("Network failure.");
                    super.onFailedInUIThread(paramInt, paramActionResponse.message, paramJSONObject, paramActionResponse);
                }
                break;
            case 1301:
                LatestChatPanel.clear();
                GuideManager.reset();
                GuideManager.loadPending.set(true);
                Crittercism.setUsername(StringFormatter.format("%1$s @ %2$s", new Object[]{NetManager.getUserName(), Build.MODEL}));
                // Message 2 starts the handler's once-a-second cache poll, which ends in goToMain.
                this.handler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * channelScroll must be channelList's direct parent in the layout, or the cast fails. The
     * server ID label stays invisible until updateServerId places it.
     */
    protected void setupViews() {
        this.backButton = (ImageButton) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.channelList = (LinearLayout) findViewById(R.id.listChannel);
        this.channelScroll = ((ScrollView) this.channelList.getParent());
        this.serverIdLabel = ((TextView) findViewById(R.id.serverID));
        this.serverIdLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds one row per history Badge, passing each its list index, then animates in only the
     * rows that fit on screen.
     */
    protected void updateViews() {
        this.inputLocked = true;
        this.channelList.removeAllViews();
        int i = 0;
        int j = this.channelScroll.getHeight();
        int k = StringFormatter.dpToPx(58.0F);
        // Rows are 58 dp tall. At density 2 a 1000 px scroll view gives 116 px rows and m = 8;
        // since 1000 % 116 = 72, the scroll view shrinks to 928 px.
        int m = j / k;
        // shrink the scroll view to a whole number of rows
        if ((j % k != 0)) {
            ViewGroup.LayoutParams localLayoutParams = this.channelScroll.getLayoutParams();
            LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams) localLayoutParams;
            localLayoutParams1.height = (k * m);
            this.channelScroll.setLayoutParams(localLayoutParams);
        }
        Iterator<Badge> localIterator = GameState.getInstance().getHistoryList().iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                // selectedIndex is the last row that slides in, so its slide-in end unlocks input;
                // rows past the first n are neither hidden nor animated.
                int n = Math.min(m, this.channelList.getChildCount());
                this.selectedIndex = (n - 1);
                this.channelScroll.getViewTreeObserver().addOnPreDrawListener(new ChannelPreDrawListener(this, n));
                break;
            }
            Badge localBadge = localIterator.next();
            ChannelListItemView localChannelListItemView = new ChannelListItemView(this, R.layout.login_select_channel_list_item, this.channelList.getWidth());
            localChannelListItemView.bindChannel(localBadge, this, i);
            this.channelList.addView(localChannelListItemView);
            i++;
        }
    }
}
