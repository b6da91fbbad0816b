/*
 * Shows leaderboards in one list, switching among rank kinds indexed 0 to 7, where 4/5 and 6/7 are
 * current and previous month pairs chosen through a second toggle row. Tab clicks go through
 * showRank, which reuses data already fetched for a kind or else shows a progress bar and sends
 * action 1206 with the kind; the reply handler redraws and marks that kind loaded. updateViews
 * reads the active rankType to pick both the player's own row from the daily BadgeCounter and the
 * list source from GameState, so rankType must be set before any redraw.
 */
package com.melrolio.dragon.activities.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.BadgeCounter;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.LabeledCount;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class RankMainActivity extends DragonBaseActivity implements
		View.OnClickListener, IListItemActionListener {

	/**
	 * Header texts per rank kind, filled in setupViews; being static they are shared by all
	 * instances and rewritten on each setup.
	 */
	private static final String[] titles = new String[8];
	private static final String[] subtitles = new String[8];

	/**
	 * Marks which rank kinds already have data, so switching back to one redraws from memory
	 * instead of sending another request; it belongs to the instance, so a new screen fetches
	 * again.
	 */
	private boolean[] loadedTypes = new boolean[8];

	private ImageButton backButton = null;

	private TextView titleLabel = null;

	private TextView subtitleLabel = null;
	private TextView myRankLabel = null;
	private TextView myNameLabel = null;
	private TextView myValueLabel = null;

	private GeneralToggleButton playerTab = null;
	private GeneralToggleButton honorTab = null;
	private GeneralToggleButton pvpTab = null;
	private GeneralToggleButton pvpMonthTab = null;
	private GeneralToggleButton pvpActivityTab = null;

	private View monthSelectLayout;
	private ToggleButtonGroup monthToggleGroup;
	private GeneralToggleButton thisMonthTab = null;
	private GeneralToggleButton lastMonthTab = null;

	private ListView rankList = null;
	private ListAdapterTemplate rankAdapter = null;

	// 0 player, 1 honor, 2 pvp, 4/5 pvp month current/last, 6/7 pvp activity current/last
	private int rankType = 0;

	/**
	 * Row taps arrive here through onClickItem with the row's data and position; the body is
	 * empty, so a tap changes nothing.
	 */
	public void onRankItemClicked(LabeledCount data, int parentPosition,
			View view) {
	}

	private void showRank(int type) {
		// Values outside 0..7 are only logged; the headers and rankType stay as they were.
		if (type >= 0 && type < 8) {
			titleLabel.setText(titles[type]);
			subtitleLabel.setText(subtitles[type]);

			// A loaded kind redraws only when it differs from the current one, so tapping the
			// active tab again sends nothing and redraws nothing.
			if (loadedTypes[type]) {
				Logger.debug("RankMainActivity.java", "The rank with tyep: " + type + " is loaded.");
				if(type != rankType){
					rankType = type;
					updateViews();
				}
			} else {
				// rankType is set before the request so the redraw in onReceiveInUIThread picks
				// this kind's list. Example: tapping Honor with no data sets rankType to 1, sends
				// 1206 with "1", and the reply draws getHonorRanks().
				rankType = type;
				ProgressBarHelper.show(this);
				ActionDispatcher.sendActionWithArgs(this,
						1206, String.valueOf(type));
			}
		} else {
			Logger.error("RankMainActivity.java", "Invalid rank type:" + type);
		}

	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// The first display after start loads the player ranking, matching the default tab chosen
		// in setupViews.
		showRank(0);
	}

	public void onClick(View v) {
		if (StringFormatter.canClick(v)) {
			GameSoundManager.playDefaultSound();
			
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnThisMonth:
				// Month buttons only swap within the active pair: 5 to 4 and 7 to 6 here, 4 to 5
				// and 6 to 7 below; if the chosen month is already shown or no monthly kind is
				// active, only the toggle changes.
				monthToggleGroup.onChangeState(thisMonthTab);
				if(rankType == 5)
					showRank(4);
				else if(rankType == 7)
					showRank(6);
				break;
			case R.id.btnLastMonth:
				monthToggleGroup.onChangeState(lastMonthTab);
				if(rankType == 4)
					showRank(5);
				else if(rankType == 6)
					showRank(7);
				break;
			case R.id.btnPlayer:
				showRank(0);
				// Single-period tabs hide the month row with INVISIBLE, so it keeps its space in
				// the layout.
				monthSelectLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.btnHonor:
				showRank(1);
				monthSelectLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.btnPVP:
				showRank(2);
				monthSelectLayout.setVisibility(View.INVISIBLE);
				break;
			case R.id.btnPVPMonth:
				// Entering a monthly kind starts on the current month and resets the month toggle
				// to match; tapping again while either month of this kind is shown keeps the
				// present choice.
				if(rankType != 4 && rankType != 5){
					monthSelectLayout.setVisibility(View.VISIBLE);
					monthToggleGroup.onChangeState(thisMonthTab);
					showRank(4);
				}
				break;
			case R.id.btnPvpActivity:
				if(rankType != 6 && rankType != 7){
					monthSelectLayout.setVisibility(View.VISIBLE);
					monthToggleGroup.onChangeState(thisMonthTab);
					showRank(6);
				}
				break;
			}
		}
	}

	public void onClickItem(Object data, int position, View view) {
		onRankItemClicked((LabeledCount) data, position, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank_main);
		setupViews();
		updateViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onFailedInUIThread(int action, String message,
			JSONObject strState, ActionResponse actionResponse) {
		super.onFailedInUIThread(action, message, strState, actionResponse);
		hideProgressBar();
	}

	/**
	 * The base handler runs first, then the redraw; for 1206 the kind named by RANK_TYPE in the
	 * state object is flagged loaded, after the redraw has already used rankType.
	 */
	public void onReceiveInUIThread(int action, String message,
			JSONObject strState, ActionResponse actionResponse) {
		super.onReceiveInUIThread(action, message, strState, actionResponse);
		hideProgressBar();
		updateViews();
		Logger.debug("RankMainActivity.java", "on recevie rank data");
		if (action == 1206) {
			loadedTypes[strState.optInt("RANK_TYPE")] = true;
		}
	}

	@Override
	protected void setupViews() {
		// Kinds 6 and 7 share the server heading and the others the plain one; each kind gets its
		// own subtitle.
		titles[0] = getString(R.string.Rank_PlayerID);
		titles[1] = getString(R.string.Rank_PlayerID);
		titles[2] = getString(R.string.Rank_PlayerID);
		titles[4] = getString(R.string.Rank_PlayerID);
		titles[5] = getString(R.string.Rank_PlayerID);
		titles[6] = getString(R.string.Rank_PlayerID_Server);
		titles[7] = getString(R.string.Rank_PlayerID_Server);
		
		subtitles[0] = getString(R.string.Rank_SSS);
		subtitles[1] = getString(R.string.Rank_Max);
		subtitles[2] = getString(R.string.Rank_Pvp);
		subtitles[4] = getString(R.string.Rank_Pvp_Month_Cur);
		subtitles[5] = getString(R.string.Rank_Pvp_Month_Last);
		subtitles[6] = getString(R.string.Rank_Pvp_Activity_Cur);
		subtitles[7] = getString(R.string.Rank_Pvp_Activity_Last);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		// The five main tabs share one toggle group, while the two month tabs get a separate group
		// so a month choice sits alongside the selected main tab.
		ToggleButtonGroup buttonGroup = new ToggleButtonGroup();
		
		playerTab = (GeneralToggleButton) findViewById(R.id.btnPlayer);
		playerTab.setOnClickListener(this);

		honorTab = (GeneralToggleButton) findViewById(R.id.btnHonor);
		honorTab.setOnClickListener(this);

		pvpTab = (GeneralToggleButton) findViewById(R.id.btnPVP);
		pvpTab.setOnClickListener(this);

		pvpMonthTab = (GeneralToggleButton) findViewById(R.id.btnPVPMonth);
		pvpMonthTab.setOnClickListener(this);

		pvpActivityTab = (GeneralToggleButton) findViewById(R.id.btnPvpActivity);
		pvpActivityTab.setOnClickListener(this);
		
		playerTab.setToggleButtonGroup(buttonGroup);
		honorTab.setToggleButtonGroup(buttonGroup);
		pvpTab.setToggleButtonGroup(buttonGroup);
		pvpMonthTab.setToggleButtonGroup(buttonGroup);
		pvpActivityTab.setToggleButtonGroup(buttonGroup);

		monthSelectLayout = findViewById(R.id.monthSelect);
		
		thisMonthTab = (GeneralToggleButton) findViewById(R.id.btnThisMonth);
		thisMonthTab.setOnClickListener(this);

		lastMonthTab = (GeneralToggleButton) findViewById(R.id.btnLastMonth);
		lastMonthTab.setOnClickListener(this);

		monthToggleGroup = new ToggleButtonGroup();
		thisMonthTab.setToggleButtonGroup(monthToggleGroup);
		lastMonthTab.setToggleButtonGroup(monthToggleGroup);
		
		titleLabel = (TextView) findViewById(R.id.labelHeader2);
		subtitleLabel = (TextView) findViewById(R.id.labelHeader3);
		myRankLabel = (TextView) findViewById(R.id.labelMyRank);
		myNameLabel = (TextView) findViewById(R.id.labelMyName);
		myValueLabel = (TextView) findViewById(R.id.labelMyValue);

		rankList = (ListView) findViewById(R.id.listRank);
		rankAdapter = new RankListAdapter(this, this);
		rankList.setAdapter(rankAdapter);
		
		// default showing rank of player
		buttonGroup.onChangeState(playerTab);
		// Starting at 0 makes the updateViews call in onCreate draw the player list and the
		// player's own row for that kind.
		rankType = 0;
		
		monthSelectLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void updateViews() {
		// The player's own row is indexed by rankType: getCountText gives the rank text and
		// getValues()[rankType] the score, so the values array must cover every kind that can be
		// shown.
		BadgeCounter badgeCounter = GameState.getInstance().getDailyState();
		myRankLabel.setText(badgeCounter.getCountText(rankType));
		myNameLabel.setText(GameState.getInstance().getPlayerInfo().getName());
		myValueLabel.setText(String.valueOf(badgeCounter.getValues()[rankType]));

		// Each kind maps to its own GameState list; a kind with no case leaves the adapter's items
		// as they were.
		switch (rankType) {
		case 0:
			rankAdapter.setItems(GameState.getInstance().getPlayerRanks());
			break;
		case 1:
			rankAdapter.setItems(GameState.getInstance().getHonorRanks());
			break;
		case 2:
			rankAdapter.setItems(GameState.getInstance().getPvpRanks());
			break;
		case 4:
			rankAdapter.setItems(GameState.getInstance().getScrollList());
			break;
		case 5:
			rankAdapter.setItems(GameState.getInstance().getGearList());
			break;
		case 6:
			rankAdapter.setItems(GameState.getInstance().getPetList());
			break;
		case 7:
			rankAdapter.setItems(GameState.getInstance().getSkinList());
			break;
		}
		
		// Called on every redraw so the ListView rebuilds its rows even when the same list was set
		// again.
		rankAdapter.notifyDataSetChanged();
	}
}
