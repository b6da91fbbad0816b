/*
 * Lets the player choose a training option and fill, stop or collect the two training slots, with
 * all data read back from GameState. Startup sends 11702, and each reply and each option click
 * ends in updateViews, which rebuilds the option rows and places dragons from the dragon map into
 * the slot views. Slot clicks go through SlotClickListener to showDragonSelector and then train
 * (11703), to StopTrainConfirmListener (11704), or straight to the 11714 collect. selectedOption
 * is the state shared by train and updateViews; requests show the progress bar and the reply or
 * failure handlers hide it.
 */
package com.melrolio.dragon.activities.dragoneyrie;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.TrainOption;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.SelectDragonDialog;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dragon eyrie: the training options of 11702 and the two training slots (the slots of the main
 * screen's training bars). An empty slot trains a dragon picked in SelectDragonDialog with the
 * chosen option (11703); a training dragon can be stopped at once for crystals (StopTrainDialog,
 * 11704); a dragon whose time is up is collected (11714).
 */
public class EyrieMainActivity extends DragonBaseActivity implements View.OnClickListener,
		IListItemActionListener {

	private ImageButton backButton = null;
	private LinearLayout optionLayout = null;
	/**
	 * Index i is training slot i; setupViews fills both from the layout, and onTick and
	 * updateViews walk the array, so they depend on setupViews having run first.
	 */
	private final EyrieSlotView[] slotViews = new EyrieSlotView[2];
	/**
	 * One listener serves both slot views; the slot index comes back to it as the click position.
	 */
	private SlotClickListener slotListener = null;

	/**
	 * Index of the chosen option in GameState's option list; 11702 sets it to the 60-minute one.
	 */
	private int selectedOption = 0;

	/**
	 * Marks EYRIE guide step 2 done before the selector opens; the slot travels in the selector's
	 * listener so train targets the slot that was tapped.
	 */
	void showDragonSelector(int slot) {
		markGuideAsComplete(GuideId.EYRIE, 2);
		SelectDragonDialog dragonSelector = new SelectDragonDialog(this, SelectDragonDialog.TRAIN);
		dragonSelector.setActionListener(new TrainDragonSelectListener(this, dragonSelector, slot));
		dragonSelector.show();
	}

	void train(DragonEntity dragon, int slot) {
		ArrayList options = GameState.getInstance().getEmblems();
		// If the list is shorter than the choice, for example still empty before 11702 answers,
		// nothing is sent and no progress bar is shown.
		if (selectedOption < options.size()) {
			TrainOption option = (TrainOption) options.get(selectedOption);
			showProgressBar();
			// The request carries the option's minutes rather than its index, plus the dragon's
			// name and the slot.
			ActionDispatcher.sendActionWithArgs(this, 11703, dragon.getName(), option.getMin(), slot);
		}
	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		showProgressBar();
		ActionDispatcher.sendAction(this, 11702);
	}

	@Override
	public void initGuide() {
		showGuide(GuideId.EYRIE, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dragoneyrie_main);
		setupViews();
		updateViews();
	}

	@Override
	public void onReceiveInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		super.onReceiveInUIThread(action, message, request, response);
		hideProgressBar();
		switch (action) {
		case 11702:
			// The reply's mode becomes the chosen index, so the mark that updateViews draws
			// matches what train will send.
			selectedOption = GameState.getInstance().getMode();
			updateViews();
			break;
		case 11703:
			updateViews();
			break;
		case 11704: {
			updateViews();
			DragonEntity dragon = (DragonEntity) GameState.getDragonsByName().get(
					request.optString("TRAIN_PET_NAME"));
			showMessage(DragonApp.getFormattedString(R.string.GetTrainExp_Text,
					getString(dragon.getNameId()), response.extra.optInt("EXP")));
		}
			break;
		case 11714: {
			DragonEntity dragon = (DragonEntity) GameState.getDragonsByName().get(
					request.optString("PET"));
			// As on the main screen: the collected dragon leaves its slot.
			dragon.setFighting(false);
			// updateViews only places dragons that are fighting with a slot above -1, so clearing
			// both keeps the collected dragon out of the slot.
			dragon.setTrainSlot(-1);
			updateViews();
			showMessage(DragonApp.getFormattedString(R.string.GetTrainExp_Text,
					getString(dragon.getNameId()), response.extra.optInt("EXP")));
		}
			break;
		}
	}

	@Override
	public void onFailedInUIThread(int action, String message, JSONObject request,
			ActionResponse response) {
		super.onFailedInUIThread(action, message, request, response);
		hideProgressBar();
	}

	@Override
	public boolean onTick(long currentTimeInMills) {
		for (EyrieSlotView slotView : slotViews) {
			slotView.onTick();
		}
		return super.onTick(currentTimeInMills);
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		optionLayout = (LinearLayout) findViewById(R.id.layoutTrainOptions);
		slotViews[0] = (EyrieSlotView) findViewById(R.id.trainSlot0);
		slotViews[1] = (EyrieSlotView) findViewById(R.id.trainSlot1);
		slotListener = new SlotClickListener(this);
	}

	@Override
	protected void updateViews() {
		ArrayList options = GameState.getInstance().getEmblems();
		// The rows are rebuilt from scratch on every call, so the select mark follows
		// selectedOption without any old rows being tracked.
		optionLayout.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			TrainOptionItemView optionView = new TrainOptionItemView(this);
			optionLayout.addView(optionView);
			optionView.showOption((TrainOption) options.get(i), this, i, i == selectedOption);
		}

		// A dragon trains in the slot its TRAIN_SLOT names, as on the main screen's bars.
		DragonEntity[] trained = new DragonEntity[slotViews.length];
		for (Object value : GameState.getDragonsByName().values()) {
			DragonEntity dragon = (DragonEntity) value;
			// If two dragons claim the same slot, the one later in the map's iteration overwrites
			// the earlier; an unclaimed slot stays null and shows as empty.
			if (dragon.isFighting() && dragon.getTrainSlot() > -1) {
				trained[dragon.getTrainSlot()] = dragon;
			}
		}
		for (int i = 0; i < slotViews.length; i++) {
			slotViews[i].showDragon(trained[i], slotListener, i);
		}
	}

	@Override
	public void onClick(View v) {
		if (StringFormatter.canClick(v)) {
			GameSoundManager.playDefaultSound();
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			}
		}
	}

	/**
	 * A click on a training option chooses it.
	 */
	@Override
	public void onClickItem(Object item, int position, View view) {
		GameSoundManager.playDefaultSound();
		// The position is the index that updateViews passed to showOption, so it indexes the same
		// list that train reads.
		selectedOption = position;
		updateViews();
	}
}
