/*
 * Shows the player's profile from GameState and lets the player change the password. The views are
 * drawn from the cached GameState in onCreate. They are drawn again after every reply: first to
 * 1905, sent once at start, and later to 1217, sent from the change button. The progress bar spans
 * each request, and the achievement list is rebuilt from the mission groups on every redraw.
 */
package com.melrolio.dragon.activities.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.HonorLevel;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.model.StageGroup;
import com.melrolio.dragon.model.TaskStatus;
import com.melrolio.dragon.model.ValueHolder;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.CustomStatusBar;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Player profile: name, level and exp, gold and crystals, honor with its rank, VIP time left and the
 * account e-mail; the achievement stats of 1905, one line per group; and the password change
 * (1217: old password, new password, e-mail).
 */
public class UserInfoMainActivity extends DragonBaseActivity implements View.OnClickListener {

	private ImageButton backButton = null;
	private TextView nameLabel = null;
	private TextView levelLabel = null;
	private CustomStatusBar expBar = null;
	private TextView freeMoneyLabel = null;
	private TextView chargedMoneyLabel = null;
	private ImageView honorImage = null;
	private TextView honorLabel = null;
	private TextView honorNameLabel = null;
	private TextView vipLabel = null;
	private TextView emailLabel = null;
	private LinearLayout achievementLayout = null;
	private EditText oldPasswordField = null;
	private EditText newPasswordField = null;
	private EditText emailField = null;
	private GeneralButton changePasswordButton = null;

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		showProgressBar();
		ActionDispatcher.sendAction(this, 1905);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_main);
		setupViews();
		// Draws from the cached GameState right away, before the 1905 reply arrives.
		updateViews();
	}

	@Override
	public void onReceiveInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		super.onReceiveInUIThread(action, message, request, response);
		hideProgressBar();
		// Every successful reply redraws the whole screen from GameState, whatever the action.
		updateViews();
		if (action == 1217) {
			// Only 1217 clears the password fields; the e-mail field keeps its text.
			oldPasswordField.setText("");
			newPasswordField.setText("");
			showMessage(getString(R.string.UserInfo_Password_Changed));
		}
	}

	@Override
	public void onFailedInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		super.onFailedInUIThread(action, message, request, response);
		// On failure the fields keep what was typed, so the change can be sent again.
		hideProgressBar();
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		nameLabel = (TextView) findViewById(R.id.labelName);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		expBar = (CustomStatusBar) findViewById(R.id.statusBarExp);
		freeMoneyLabel = (TextView) findViewById(R.id.labelFreeMoney);
		chargedMoneyLabel = (TextView) findViewById(R.id.labelChargedMoney);
		honorImage = (ImageView) findViewById(R.id.imgHonor);
		honorLabel = (TextView) findViewById(R.id.labelHonor);
		honorNameLabel = (TextView) findViewById(R.id.labelHonorName);
		vipLabel = (TextView) findViewById(R.id.labelVip);
		emailLabel = (TextView) findViewById(R.id.labelEmail);
		achievementLayout = (LinearLayout) findViewById(R.id.layoutAchievements);
		oldPasswordField = (EditText) findViewById(R.id.fieldOldPassword);
		newPasswordField = (EditText) findViewById(R.id.fieldNewPassword);
		emailField = (EditText) findViewById(R.id.fieldEmail);
		changePasswordButton = (GeneralButton) findViewById(R.id.btnChangePassword);
		changePasswordButton.setOnClickListener(this);
	}

	@Override
	protected void updateViews() {
		Player player = GameState.getInstance().getPlayerInfo();
		nameLabel.setText(player.getName());
		levelLabel.setText(StringFormatter.format("Lv.%1$d", player.getLevel()));
		// Filled from the exp gained in this level against the exp needed for the next one.
		expBar.update(player.getLevelExp(), player.getExpToNextLevel());
		freeMoneyLabel.setText(String.valueOf(player.getGold()));
		chargedMoneyLabel.setText(String.valueOf(player.getCrystals()));
		// The rank icon and name come from the tier for the honor value, and the number itself is
		// shown beside them.
		HonorLevel honor = GameState.getTierFor(player.getHonor());
		honorImage.setImageResource(honor.getIconId());
		honorLabel.setText(String.valueOf(player.getHonor()));
		honorNameLabel.setText(honor.getNameId());
		// VIP players see the time their VIP has left; the label stays empty for others.
		vipLabel.setText(player.isSubscribed() ? StringFormatter.format("VIP %1$s",
				StringFormatter.formatDuration(1000L * player.getRemainingSeconds())) : "");
		emailLabel.setText(player.getToken());
		// Filled only while empty, because each reply redraws the screen and would otherwise
		// overwrite an address the player is typing.
		if (emailField.length() == 0) {
			emailField.setText(player.getToken());
		}

		// Each group shows its first stage not yet rewarded, or its last stage when all are.
		achievementLayout.removeAllViews();
		// The layout was emptied just above, so each redraw gives one line per group instead of
		// adding to the old lines.
		for (Object value : GameState.getInstance().getMissionList()) {
			StageGroup group = (StageGroup) value;
			ArrayList items = group.getItems();
			// A group without stages gets no line.
			if (items.isEmpty())
				continue;
			// Starts at the last stage and takes the first one not yet rewarded. Statuses REWARD,
			// REWARD, other pick the third; all REWARD keeps the last.
			ValueHolder stage = (ValueHolder) items.get(items.size() - 1);
			for (Object item : items) {
				if (((ValueHolder) item).getStatus() != TaskStatus.REWARD) {
					stage = (ValueHolder) item;
					break;
				}
			}
			TextView line = new TextView(this);
			// getChapter() is used as a string resource id for the group's title.
			line.setText(getString(group.getChapter()) + ": " + stage.getDescription());
			achievementLayout.addView(line);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that the gate turns down get neither sound nor action.
		if (StringFormatter.canClick(v)) {
			GameSoundManager.playDefaultSound();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnChangePassword:
				showProgressBar();
				// Sends the old password, the new password and the e-mail in that order, as typed.
				ActionDispatcher.sendActionWithArgs(this, 1217, oldPasswordField.getText().toString(),
						newPasswordField.getText().toString(), emailField.getText().toString());
				break;
			}
		}
	}
}
