/*
 * Server-selection screen: the first server in GameState becomes the recommended entry, and each
 * remaining server gets a row. Choosing a server calls NetLoginUtil.enterGame with its id; a 104
 * reply turns on the message watchdog and moves to channel selection, while back goes to the login
 * screen. Only the first navigation request sets nextClass and navigates. Once enterGame returns
 * without throwing, registering blocks further server picks.
 */
package com.melrolio.dragon.activities.login;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.model.IdName;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.NetLoginUtil;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSelectServerActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener, IListItemActionListener {
    private ImageButton backButton = null;
    private Class nextClass;
    private TextView recommendLabel;
    private ServerListItemView recommendedServerView;
    private LinearLayout serverList = null;
    /**
     * Set after enterGame returns normally; cleared only by a 102 failure with error code 1000,
     * 1001 or 1002.
     */
    private boolean registering = false;

    /**
     * Ignored while the monkey test tool drives the UI.
     */
    private void onBack() {
        if (!ActivityManager.isUserAMonkey())
            goToLogin();
    }

    /**
     * Only the first call navigates; after that nextClass is non-null and later calls do nothing.
     */
    private void scheduleNext(Class paramClass) {
        if (this.nextClass == null) {
            this.nextClass = paramClass;
            openNextScreen();
        }
    }

    private void goToChannelSelect() {
        scheduleNext(LoginSelectChannelActivity.class);
    }

    private void goToLogin() {
        scheduleNext(LoginMainActivity.class);
    }

    private void openNextScreen() {
        startActivity(this.nextClass);
        finish();
    }

    /**
     * If enterGame throws, the progress bar is hidden and registering stays false, so the user can
     * pick again.
     */
    public void onServerSelected(IdName paramIdName, int paramInt, View paramView) {
        if (!this.registering) {
            showProgressBar();
            try {
                NetLoginUtil.enterGame(this, paramIdName.getId());
            } catch (Exception e) {
                Logger.error("LoginSelectServerActivity.java", "Can not Register.", e);
                hideProgressBar();
                return;
            }
            // Set only when enterGame did not throw.
            this.registering = true;
        }
    }

    public void onBackPressed() {
        onBack();
    }

    public void onClick(View paramView) {
        GameSoundManager.playDefaultSound();
        switch (paramView.getId()) {
            default:
                break;
            case R.id.btnBack:
                onBack();
                break;
            case R.id.btnLogin:
                Logger.debug("LoginSelectServerActivity.java", "on click");
                break;
        }
    }

    @Override
    public void onClickItem(Object paramObject, int paramInt, View paramView) {
        onServerSelected((IdName) paramObject, paramInt, paramView);
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.login_select_server);
        setupViews();
        updateViews();
    }

    @Override
    public void onFailedInUIThread(int paramInt, String paramString, JSONObject paramJSONObject, ActionResponse paramActionResponse) {
        // For action 102 with code 1000 to 1002, the message becomes the localized text keyed
        // "err_" plus the code (e.g. err_1001), and another server pick is allowed.
        if (paramInt == 102) {
            switch (paramActionResponse.errorCode) {
                case 1000:
                case 1001:
                case 1002:
                    paramString = GameTextManager.getText(this, "err_" + paramActionResponse.errorCode);
                    this.registering = false;
                    break;
                default:
                    break;
            }
        }
        // For action 104 with an empty message, the AUTH_KEY field of the response extra is shown
        // instead; if that read fails, the empty message is kept.
        if ((paramInt == 104) && (paramString.equals("")))
            try {
                paramString = paramActionResponse.extra.getString("AUTH_KEY");
            } catch (JSONException e) {
                Logger.error("LoginSelectServerActivity.java", "Can not get error message.", e);
            }
        super.onFailedInUIThread(paramInt, paramString, paramJSONObject, paramActionResponse);
        hideProgressBar();
    }

    @Override
    protected void onLayoutComplete() {
        super.onLayoutComplete();
        ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.recommendLabel.getLayoutParams();
        int i = (this.serverList.getWidth() - StringFormatter.dpToPx(316.0F)) / 2;
        localMarginLayoutParams.leftMargin = (i + StringFormatter.dpToPx(10.0F));
        this.recommendLabel.setLayoutParams(localMarginLayoutParams);
        this.recommendLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Every reply hides the progress bar; only 104 navigates.
     */
    public void onReceiveInUIThread(int action_id, String paramString, JSONObject paramJSONObject, ActionResponse actionResponse) {
        this.hideProgressBar();
        switch (action_id) {
            default:
                break;
            case 104:
                CommonMessageManager.getInstance().setWatchdog(true);
                this.hideProgressBar();
                this.goToChannelSelect();
        }
    }

    protected void setupViews() {
        this.backButton = (ImageButton) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.serverList = (LinearLayout) findViewById(R.id.serverList);
        this.recommendLabel = ((TextView) findViewById(R.id.labelRecommend_Server));
        this.recommendLabel.setVisibility(View.INVISIBLE);
        this.recommendedServerView = ((ServerListItemView) findViewById(R.id.Recommend_Server));
    }

    /**
     * Requires at least one server, since index 0 fills the recommended view. With exactly one
     * server the separator is hidden (8 is View.GONE) and no rows are added. Each extra row gets
     * its list index, which decides its status text.
     */
    protected void updateViews() {
        ArrayList<IdName> localArrayList = GameState.getInstance().getServers();
        this.recommendedServerView.bindServer(localArrayList.get(0), this, 0);
        if (localArrayList.size() == 1) {
            this.setViewVisibility(R.id.separatorLine, 8);
            return;
        } else
            for (int i = 1; i < localArrayList.size(); ++i) {
                ServerListItemView localServerListItemView = new ServerListItemView(this);
                localServerListItemView.bindServer(localArrayList.get(i), this, i);
                this.serverList.addView(localServerListItemView);
            }
    }
}
