/*
 * Shows four reward panels, a daily sign-in gift, an online timer reward, a PVP month reward and
 * an arena reward, each drawn by its own refresh method from GameState. Claim buttons show a
 * progress bar and send an action (2002, 2008, or 1222 with a category argument); the reply
 * handlers hide the bar, redraw and show a message. updateViews redraws every panel, while onTick
 * redraws only the online reward so its countdown keeps moving.
 */
package com.melrolio.dragon.activities.reward;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.main.DailyGiftItemView;
import com.melrolio.dragon.activities.warehouse.WarehouseItemView;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.net.handler.ResponseHandlers;
import com.melrolio.dragon.model.AdSlot;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.TaskState2;
import com.melrolio.dragon.model.TaskStatus2;
import com.melrolio.util.StringFormatter;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RewardCenterActivity extends DragonBaseActivity implements View.OnClickListener {

	private LinearLayout dailyGiftContainer;
	private TextView dailyGiftHint;
	private Button dailyGiftButton;
	private TextView dailyGotLabel;
	private View dailyGiftLayout;

	private WarehouseItemView onlineRewardItem1;
	private WarehouseItemView onlineRewardItem2;
	private WarehouseItemView onlineRewardItem3;
	private TextView onlineRewardHint;
	private Button onlineRewardButton;
	private TextView onlineGotLabel;
	private View onlineRewardLayout;

	private View pvpRewardPanel;
	private LinearLayout pvpRewardItems;
	private TextView pvpRewardHint;
	private Button pvpRewardButton;
	private TextView pvpGotLabel;
	private View pvpRewardLayout;
	
	private View arenaRewardPanel;
	private LinearLayout arenaRewardItems;
	private TextView arenaRewardHint;
	private Button arenaRewardButton;
	private TextView arenaGotLabel;
	private View arenaRewardLayout;

	/**
	 * Gold amount read from the ad item when the online reward is claimed and added to the
	 * player's gold only once action 2008 succeeds.
	 */
	private int pendingOnlineRewardCount;

	private void refreshDailyGifts() {
		TaskState2 state = GameState.getInstance().getSignInStatus();
		// The reward keyed by the current sign-in count feeds the hint text in the default branch;
		// it is looked up before the status switch.
		ItemStack rewardItem = (ItemStack) state.getRewards().get(state.getCount());
		switch (state.getStatus()) {
		case REWARDED:
			dailyGotLabel.setVisibility(View.VISIBLE);
			dailyGiftLayout.setVisibility(View.INVISIBLE);
			dailyGiftButton.setEnabled(false);
			break;
		default:
			dailyGotLabel.setVisibility(View.INVISIBLE);
			dailyGiftLayout.setVisibility(View.VISIBLE);
			dailyGiftButton.setEnabled(true);

			// Rows are rebuilt from scratch on each refresh, so repeated calls do not pile up
			// views.
			dailyGiftContainer.removeAllViews();
			for (Map.Entry entry : (Set<Map.Entry>) state.getRewards().entrySet()) {
				DailyGiftItemView itemView = new DailyGiftItemView(this);
				dailyGiftContainer.addView(itemView);

				boolean achieving = false;
				boolean achieved = false;

				// Keys are sign-in counts: the key equal to the count is the one being earned and
				// lower keys are already earned. Example: count 3 marks keys 1 and 2 achieved, 3
				// achieving and 4 neither. In this branch the status is never REWARDED, so the
				// first test reduces to key equals count.
				if (state.getCount() == ((Integer) entry.getKey()).intValue() && state.getStatus() != TaskStatus2.REWARDED) {
					achieving = true;
				} else if (state.getCount() >= ((Integer) entry.getKey()).intValue()) {
					achieved = true;
				}

				itemView.setGift((ItemStack) entry.getValue(), achieved, achieving);
			}
			dailyGiftHint.setText(DragonApp.getFormattedString(R.string.Hall_Daily_Msg, rewardItem.getDefinition()
					.getName(), String.valueOf(rewardItem.getPosition())));
			break;
		}
	}

	private void refreshOnlineReward() {
		AdSlot slot = GameState.getInstance().getAdSlot();
		StringBuilder sb = new StringBuilder();
		ItemStack item1 = slot.getAdItem();
		// Each slot item is hidden with GONE, freeing its space, when its position value is 0, and
		// then adds nothing to the hint text.
		if (item1.getPosition() == 0) {
			onlineRewardItem1.setVisibility(View.GONE);
		} else {
			onlineRewardItem1.setVisibility(View.VISIBLE);
			onlineRewardItem1.setItem(item1);
			sb.append(DragonApp.getFormattedString(R.string.OnlineReward_Msg_7, "", item1.getPosition()));
		}
		ItemStack item2 = slot.getRewardItem();
		if (item2.getPosition() == 0) {
			onlineRewardItem2.setVisibility(View.GONE);
		} else {
			onlineRewardItem2.setVisibility(View.VISIBLE);
			onlineRewardItem2.setItem(item2);
			sb.append(DragonApp.getFormattedString(R.string.OnlineReward_Msg_8, "", item2.getPosition()));
		}
		ItemStack item3 = slot.getExtraItem();
		if (item3.getPosition() == 0) {
			onlineRewardItem3.setVisibility(View.GONE);
		} else {
			onlineRewardItem3.setVisibility(View.VISIBLE);
			onlineRewardItem3.setItem(item3);
			// The third item is joined with a comma and its toString form instead of a formatted
			// message.
			sb.append(',').append(item3.toString());
		}
		String rewardText = sb.toString();
		switch (slot.getStatus()) {
		case ACCEPT:
			onlineGotLabel.setVisibility(View.INVISIBLE);
			onlineRewardLayout.setVisibility(View.VISIBLE);
			long timerValue = slot.getTimerValue();
			// While the timer runs the button shows the remaining time and stays disabled; at zero
			// or below it becomes the claim button, and the calls from onTick keep this text
			// current.
			if (timerValue > 0) {
				onlineRewardButton.setText(StringFormatter.formatDuration(timerValue));
				onlineRewardButton.setEnabled(false);
				onlineRewardHint.setText(getString(R.string.OnlineReward_Msg_5) + rewardText);
			} else {
				onlineRewardButton.setText(R.string.OnlineReward_Msg_3);
				onlineRewardButton.setEnabled(true);
				onlineRewardHint.setText(getString(R.string.OnlineReward_Msg_6) + rewardText);
			}
			break;
		case COMPLETE:
			onlineGotLabel.setVisibility(View.INVISIBLE);
			onlineRewardLayout.setVisibility(View.VISIBLE);
			onlineRewardButton.setText(R.string.OnlineReward_Msg_3);
			onlineRewardButton.setEnabled(true);
			onlineRewardHint.setText(getString(R.string.OnlineReward_Msg_6) + rewardText);
			break;
		case REWARDED:
			onlineGotLabel.setVisibility(View.VISIBLE);
			// Once rewarded the layout is hidden while the hint and button text keep whatever was
			// last set.
			onlineRewardLayout.setVisibility(View.INVISIBLE);
			onlineRewardButton.setEnabled(false);
			break;
		}
	}

	private void refreshPvpReward() {
		ItemStack[] slots = GameState.getInstance().getSlotArrayA();
		// A null array means there is no PVP reward to offer, so the whole panel is removed from
		// the layout.
		if (slots == null) {
			pvpRewardPanel.setVisibility(View.GONE);
			return;
		}
		pvpGotLabel.setVisibility(View.INVISIBLE);
		pvpRewardItems.removeAllViews();
		StringBuilder sb = new StringBuilder();
		for (ItemStack slot : slots) {
			WarehouseItemView itemView = new WarehouseItemView(this);
			pvpRewardItems.addView(itemView);
			itemView.setItem(slot);
			sb.append(',').append(slot.toString());
		}
		// Each item was prefixed with a comma, so the first is dropped before the heading goes in.
		// Example: items A and B give ",A,B", then "A,B", then the heading followed by "A,B".
		sb.deleteCharAt(0);
		sb.insert(0, getString(R.string.RewardCenter_Pvp_WillGet));
		pvpRewardHint.setText(sb.toString());

	}

	private void refreshArenaReward() {
		ItemStack[] slots = GameState.getInstance().getSlotArrayB();
		if (slots == null) {
			arenaRewardPanel.setVisibility(View.GONE);
			return;
		}
		arenaGotLabel.setVisibility(View.INVISIBLE);
		arenaRewardItems.removeAllViews();
		StringBuilder sb = new StringBuilder();
		for (ItemStack slot : slots) {
			WarehouseItemView itemView = new WarehouseItemView(this);
			arenaRewardItems.addView(itemView);
			itemView.setItem(slot);
			sb.append(',').append(slot.toString());
		}
		sb.deleteCharAt(0);
		sb.insert(0, getString(R.string.RewardCenter_Arena_WillGet));
		arenaRewardHint.setText(sb.toString());
	}

	public void onClick(View v) {
		if (StringFormatter.canClick(v)) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnGetDailyGift:
				showProgressBar();
				ActionDispatcher.sendAction(this, 2002);
				break;
			case R.id.btnGetOnlineReward:
				// Read at click time, before the request, and applied in onReceiveInUIThread after
				// the panel is redrawn.
				pendingOnlineRewardCount = GameState.getInstance().getAdSlot().getAdItem().getPosition();
				showProgressBar();
				ActionDispatcher.sendAction(this, 2008);
				break;
			case R.id.btnGetPvpReward:
				showProgressBar();
				// PVP and arena claims share action 1222 and differ only by the category string,
				// so one reply case serves both.
				ActionDispatcher.sendActionWithArgs(this, 1222, "PVP_MONTH_SCORE");
				break;
			case R.id.btnGetArenaReward:
				showProgressBar();
				ActionDispatcher.sendActionWithArgs(this, 1222, "PVP_ARENA");
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_center);
		// setupViews must run before updateViews, which uses every view field it fills.
		setupViews();
		updateViews();
	}

	public void onFailedInUIThread(int action, String message, JSONObject data, ActionResponse response) {
		super.onFailedInUIThread(action, message, data, response);
		hideProgressBar();
		// On a failed online claim, response.extra goes to ResponseHandlers.parseStepReward; any
		// exception from it is dropped, so the panel redraw below still happens.
		if (action == 2008) {
			try {
				ResponseHandlers.parseStepReward(response.extra);
			} catch (Exception e) {
			}
			refreshOnlineReward();
		}
	}

	public void onReceiveInUIThread(int action, String message, JSONObject data, ActionResponse response) {
		super.onReceiveInUIThread(action, message, data, response);
		hideProgressBar();
		switch (action) {
		case 2002:
			refreshDailyGifts();
			showMessage(getString(R.string.RewardCenter_Daily_Get_success));
			break;
		case 2008:
			// The panel is redrawn first, then the player's gold rises by the amount stored at
			// click time.
			refreshOnlineReward();
			GameState.getInstance().getPlayerInfo().addGold(pendingOnlineRewardCount);
			showMessage(getString(R.string.OnlineReward_Msg_9));
			break;
		case 1222:
			// Either 1222 category redraws all four panels through updateViews, and both show the
			// same success message.
			updateViews();
			showMessage(getString(R.string.RewardCenter_Arena_Get_success));
			break;
		}
	}

	@Override
	public boolean onTick(long ticks) {
		// update online reward
		refreshOnlineReward();
		return super.onTick(ticks);
	}

	@Override
	protected void setupViews() {
		// Back goes through the shared helper; the four claim buttons get this activity as
		// listener directly below.
		setViewOnClickListener(R.id.btnBack, this);

		dailyGiftContainer = (LinearLayout) findViewById(R.id.dailyGiftItems);
		dailyGiftHint = (TextView) findViewById(R.id.getDailyGift);
		dailyGiftButton = (Button) findViewById(R.id.btnGetDailyGift);
		dailyGiftButton.setOnClickListener(this);
		dailyGotLabel = (TextView) findViewById(R.id.gotDailyGift);
		dailyGiftLayout = findViewById(R.id.dailyGiftLayout);

		onlineRewardItem1 = (WarehouseItemView) findViewById(R.id.onlineRewaedItem1);
		onlineRewardItem2 = (WarehouseItemView) findViewById(R.id.onlineRewaedItem2);
		onlineRewardItem3 = (WarehouseItemView) findViewById(R.id.onlineRewaedItem3);
		onlineRewardHint = (TextView) findViewById(R.id.getOnlineReward);
		onlineRewardButton = (Button) findViewById(R.id.btnGetOnlineReward);
		onlineRewardButton.setOnClickListener(this);
		onlineRewardLayout = findViewById(R.id.onlineRewardLayout);
		onlineGotLabel = (TextView) findViewById(R.id.gotOnlineGift);

		pvpRewardPanel = findViewById(R.id.pvpReward);
		pvpRewardItems = (LinearLayout) findViewById(R.id.pvpRewardItems);
		pvpRewardHint = (TextView) findViewById(R.id.getPvpReward);
		pvpRewardButton = (Button) findViewById(R.id.btnGetPvpReward);
		pvpRewardButton.setOnClickListener(this);
		pvpRewardLayout = findViewById(R.id.pvpRewardLayout);
		pvpGotLabel = (TextView) findViewById(R.id.gotPvpReward);

		arenaRewardPanel = findViewById(R.id.arenaReward);
		arenaRewardItems = (LinearLayout) findViewById(R.id.arenaRewardItems);
		arenaRewardHint = (TextView) findViewById(R.id.getArenaReward);
		arenaRewardButton = (Button) findViewById(R.id.btnGetArenaReward);
		arenaRewardButton.setOnClickListener(this);
		arenaRewardLayout = findViewById(R.id.arenaRewardLayout);
		arenaGotLabel = (TextView) findViewById(R.id.gotArenaReward);
	}

	@Override
	protected void updateViews() {
		// update daily gift
		refreshDailyGifts();

		// update online reward
		refreshOnlineReward();

		// update pvp reward
		refreshPvpReward();

		// update arena reward
		refreshArenaReward();
	}
}
