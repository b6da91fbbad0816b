/*
 * Shows a grid of the player's dragons followed by the shop's pet eggs. Taps on a card lead to a
 * detail screen, a fight request or an egg-break request. Requests go out through ActionDispatcher
 * with numeric codes, and the replies arrive in onReceiveInUIThread or onFailedInUIThread, both of
 * which hide the progress bar. Replies to 11712 and 11701 rebuild the grid from GameState. A reply
 * to 11713 starts the egg-break animation for the pet named in its content. updateViews clears the
 * grid before refilling it, so each refresh builds new card views.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.ui.FrameAnimation;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the click listener for the back button and as the item listener for every
 * DragonItemView card it creates.
 */
public class DragonInfoMainActivity extends DragonBaseActivity implements
		View.OnClickListener, ResponseListener, IListItemActionListener {

	private LinearLayout itemGrid = null;
	private ImageButton backButton = null;

	/**
	 * Stops a second egg-break request (code 11713) from being sent while one is outstanding. Here
	 * it is cleared only when that request fails.
	 */
	boolean eggBreakPending = false;

	/******************* egg break animation **********************/

	private void playEggBreakAnimation(String petName) {

		// Finds the hatched pet among the shop items by exact name. If no item matches, pet stays
		// null and is still passed to both listeners below.
		DragonEntity pet = null;
		for (DragonEntity e : (ArrayList<DragonEntity>) GameState.getInstance().getShopItems()) {
			if (e.getName().equals(petName)) {
				pet = e;
				break;
			}
		}

		View layoutMask = findViewById(R.id.layoutMask);
		ImageView imgNewPet = (ImageView) findViewById(R.id.imgNewPet);
		ImageView imgEggBreak = (ImageView) findViewById(R.id.imgEggBreak);

		// Hides both images and clears the pet drawable before the run, so a previous hatch does
		// not show through. The mask stays visible until the received-pet step.
		imgNewPet.setVisibility(View.INVISIBLE);
		imgNewPet.setImageDrawable(null);
		imgEggBreak.setVisibility(View.INVISIBLE);

		layoutMask.setVisibility(View.VISIBLE);

		// Builds 29 frame ids from names egg_break0001 to egg_break0029. The %04d pads i + 1 to
		// four digits, so i = 0 gives "egg_break0001".
		int[] images = new int[29];
		for (int i = 0; i < images.length; ++i) {
			String name = StringFormatter.format("egg_break%04d", i + 1);
			int id = ImageHelper.findDrawableId(name);
			images[i] = id;
		}

		Animation egg = new FrameAnimation(imgEggBreak, images);
		egg.setDuration(2000);
		egg.setAnimationListener(new HideImageAnimationListener(this,
				imgEggBreak));

		imgEggBreak.setVisibility(View.VISIBLE);
		imgEggBreak.startAnimation(egg);

		// Grows the pet from zero to full size around a pivot at 50% of its width and 90% of its
		// height. fillAfter keeps it at full size after the animation ends.
		Animation pet_anim = new ScaleAnimation(0, 1, 0, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.9f);
		pet_anim.setDuration(2000);
		pet_anim.setFillAfter(true);
		pet_anim.setInterpolator(new LinearInterpolator());
		pet_anim.setAnimationListener(new ShowImageAnimationListener(this,
				imgNewPet, pet));

		imgNewPet.setVisibility(View.INVISIBLE);

		// Timeline: egg frames run from 0 to 2000 ms. The pet starts growing at 300 ms and
		// finishes at 2300 ms. The received-pet step fires at 3300 ms, one second after the pet
		// reaches full size.
		Handler handler = new Handler();
		handler.postDelayed(new StartAnimationRunnable(this, imgNewPet,
				pet_anim), 300);
		handler.postDelayed(new ReceivedPetRunnable(this, layoutMask, pet),
				3300);
	}

	/******************* Over egg break animation **********************/

	public void handleItemClick(DragonEntity item, int position, View targetView) {
		// Drops the tap when StringFormatter.isClickAllowed rejects the view, before any request
		// or screen change.
		if (!StringFormatter.isClickAllowed(targetView)) {
			return;
		}

		switch (targetView.getId()) {
		case R.id.btnItem: {
			if (item.isLocked()) {
				// Breaking egg
				if (!item.isFullHp()) {
					// Integer division binds tighter than string concatenation, so the key's
					// suffix is the rank divided by 100. For example, rank 305 gives
					// "Dragon_untreated_Text3".
					showMessage(GameTextManager.getText(
							this,
							"Dragon_untreated_Text" + item.getRank() / 100));
				} else {
					if (!eggBreakPending) {
						eggBreakPending = true;
						// Only an egg at full HP gets here. The reply, or its failure, comes back
						// through the two UI-thread callbacks below.
						showProgressBar();
						ActionDispatcher.sendActionWithArgs(this,
								11713, item.getName());
					}
				}
			} else {
				// Marks stage 2 of guide DRAGON_INFO complete, then opens the detail screen with
				// the dragon's name in the extra "CurrentDragonName".
				markGuideAsComplete(GuideId.DRAGON_INFO, 2);

				// Entering dragon info detail activity
				Logger.debug("DragonInfoMainActivity.java", "on click dragon btnItem: " + item.getName());
				DragonApp app = DragonApp.requireInstance();
				Intent detailIntent = new Intent(app.getApplicationContext(),
						DragonInfoDetailActivity.class);
				detailIntent.putExtra("CurrentDragonName", item.getName());
				startActivity(detailIntent);
			}

			break;
		}
		case R.id.btnFight:
			Logger.debug("DragonInfoMainActivity.java", "on click dragon btnFight: " + item.getName());
			// The fight request 11701 carries the dragon's name. A successful reply rebuilds the
			// grid through updateViews.
			ProgressBarHelper.show(this);
			ActionDispatcher.sendActionWithArgs(this,
					11701, item.getName());
			break;
		}
	}

	/******************* Overrides DragonBaseActivity **********************/

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		ProgressBarHelper.show(this);
		// Requests the grid data with code 11712. Its reply triggers updateViews, which replaces
		// the cards built in onCreate.
		ActionDispatcher.sendAction(this, 11712);
	}

	@Override
	public void initGuide() {
		showGuide(GuideId.DRAGON_INFO, 2);
	}
	/******************* Over Overrides DragonBaseActivity **********************/

	/******************* Implements OnClickListener **********************/

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/******************* Over Implements OnClickListener **********************/

	/******************* Implements IListItemActionListener **********************/

	@Override
	public void onClickItem(Object object, int position, View targetView) {
		handleItemClick((DragonEntity) object, position, targetView);
	}

	/******************* Over Implements IListItemActionListener **********************/

	/******************* Overrides Activity **********************/

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.dragoninfo_main);
		setupViews();
		updateViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/******************* Over Overrides Activity **********************/

	@Override
	public void onFailedInUIThread(int requestCode, String message,
			JSONObject params, ActionResponse response) {
		super.onFailedInUIThread(requestCode, message, params, response);

		// Every failed request hides the progress bar. Only a failure of 11713 also clears the
		// egg-break guard, so the egg can be tapped again.
		hideProgressBar();
		if (requestCode == 11713) {
			eggBreakPending = false;
		}
	}

	@Override
	public void onReceiveInUIThread(int requestCode, String message,
			JSONObject content, ActionResponse response) {
		super.onReceiveInUIThread(requestCode, message, content, response);

		hideProgressBar();
		if (requestCode == 11712
				|| requestCode == 11701) {
			updateViews();
		}
		if (requestCode == 11713) {
			String petName = content.optString("CHOOSE_PET_NAME");
			playEggBreakAnimation(petName);
		}
	}

	@Override
	protected void setupViews() {
		itemGrid = (LinearLayout) findViewById(R.id.layoutItemGrid);
		backButton = (ImageButton) findViewById(R.id.btnBack);

		backButton.setOnClickListener(this);
	}

	@Override
	protected void updateViews() {
		// Removes every card and rebuilds the grid. Dragons come first, in the HashMap's
		// unspecified value order, then each shop egg in list order. This activity receives every
		// card's taps.
		itemGrid.removeAllViews();

		// Normal dragon info
		HashMap<Integer, DragonEntity> dragons = GameState.getInstance()
				.getDragonsByName();
		for (DragonEntity dragon : dragons.values()) {
			DragonItemView itemView = new DragonItemView(this, null);
			itemView.setActionListener(this);
			itemGrid.addView(itemView);

			itemView.showDragon(dragon);
		}

		// Pet egg info
		for (DragonEntity petEgg : (ArrayList<DragonEntity>) GameState.getInstance().getShopItems()) {
			DragonItemView petView = new DragonItemView(this, null);
			petView.setActionListener(this);
			itemGrid.addView(petView);

			petView.showDragon(petEgg);
		}

		// Runs the guide again after each rebuild, since updateViews runs in onCreate and after
		// every 11712 or 11701 reply.
		initGuide();
	}
}
