/*
 * Grid cell that shows one battle stage on the detail screen. setupView looks up the child views,
 * loads the "ls" animation into the circle icon, hides that icon and sets the lock image.
 * updateView passes the item to bindItem, which first lets the template base store the item, the
 * listener and the position, and then calls bindState to draw the stage. A paused stage shows its
 * turn number and, if it is not over, a running circle animation; any other stage shows the lock.
 * The star image is picked by score.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.NodeKind;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class StandaloneDetailItemView extends ListItemViewTemplate {

	public static NodeKind defaultKind = NodeKind.Hot;

	private FadableImgButton button = null;
	private ImageView lockIcon = null;
	private ImageView starIcon = null;
	private ImageView circleIcon = null;
	private TextView indexLabel = null;

	/**
	 * Holds the circle icon's drawable from the most recent bindState call.
	 */
	private Animatable animation = null;

	public StandaloneDetailItemView(Context context) {
		super(context, R.layout.standalone_detail_scene_item);

		setupView();
	}

	public void bindState(BattleState e) {
		Logger.log("StandaloneDetailItemView.java", "trace88,e.isOpened():%1$b", e.isPaused());
		// Every visibility is set in both branches, so each bind fully replaces what an earlier
		// bind showed.
		if (e.isPaused()) {
			indexLabel.setText(String.valueOf(e.getTurn()));
			indexLabel.setVisibility(View.VISIBLE);
			circleIcon.setVisibility(View.VISIBLE);
			lockIcon.setVisibility(View.INVISIBLE);
		} else {
			indexLabel.setVisibility(View.INVISIBLE);
			circleIcon.setVisibility(View.INVISIBLE);
			lockIcon.setVisibility(View.VISIBLE);
		}

		// This second check overrides the circle set above: a paused stage that is over keeps its
		// turn number but hides the circle and stops its animation.
		if (e.isPaused() && !e.isOver()) {
			circleIcon.setVisibility(View.VISIBLE);

			// The cast requires the drawable loaded in setupView to be an AnimationDrawable.
			animation = (AnimationDrawable) circleIcon.getDrawable();
			if (animation != null) {
				Logger.log("StandaloneDetailItemView.java", "trace88,run animation");
				animation.start();
			}
		} else {
			animation = (AnimationDrawable) circleIcon.getDrawable();
			if (animation != null && animation.isRunning()) {
				animation.stop();
			}
			circleIcon.setVisibility(View.INVISIBLE);

		}

		// The drawable is looked up by name, for example score 2 looks up "ls_star2".
		starIcon.setImageResource(ImageHelper.findDrawableId(StringFormatter
				.format("ls_star%1$d", e.getScore())));
	}

	public void bindItem(BattleState e, IListItemActionListener l, int position) {
		// This calls the template's updateView directly, because calling this class's override
		// would lead straight back into bindItem.
		super.updateView(e, l, position);
		bindState(e);
	}

	@Override
	protected void setupView() {
		button = (FadableImgButton) findViewById(R.id.btnScene);
		button.setOnClickListener(this);
		indexLabel = (TextView) findViewById(R.id.labelIndex);
		indexLabel.setText("");
		lockIcon = (ImageView) findViewById(R.id.imgLock);
		starIcon = (ImageView) findViewById(R.id.imgStar);

		circleIcon = (ImageView) findViewById(R.id.imgCircle);

		circleIcon.setImageDrawable(DragonAnimations.loadAnimation(
				getContext(), "ls"));
		// The circle stays hidden until bindState finds a paused stage that is not over.
		circleIcon.setVisibility(View.INVISIBLE);

		lockIcon.setImageResource(R.drawable.chapter_lock);
	}

	@Override
	public void updateView(Object e, IListItemActionListener l, int position) {
		bindItem((BattleState) e, (IListItemActionListener) l, position);
	}

}
