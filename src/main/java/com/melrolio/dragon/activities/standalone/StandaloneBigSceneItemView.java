/*
 * Custom RelativeLayout that shows one TimerConfig as a tile on the standalone main screen. The
 * constructor inflates the layout into itself and then looks up the child views, so bindScene can
 * only run after construction. bindScene keeps the config, switches the lock icon and text colors
 * on isRunning, and fills in the image, the name and a counter. A tap on the inner button plays
 * the default sound and passes the kept config to the listener given through setActionListener.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.TimerConfig;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

public class StandaloneBigSceneItemView extends RelativeLayout implements View.OnClickListener {

	private ImageButton itemButton = null;
	private ImageView sceneImage = null;
	private ImageView lockImage = null;
	private TextView nameLabel = null;
	private TextView starLabel = null;

	private IListItemActionListener actionListener = null;

	/**
	 * Set by bindScene and passed back to the listener on each click; it stays null until
	 * bindScene has run.
	 */
	private TimerConfig scene = null;

	public StandaloneBigSceneItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.standalone_main_big_scene_item, this);

		initViews();
	}

	private void initViews() {
		itemButton = (ImageButton) findViewById(R.id.btnItem);
		itemButton.setOnClickListener(this);

		nameLabel = (TextView) findViewById(R.id.labelName);
		nameLabel.setText("");

		starLabel = (TextView) findViewById(R.id.labelStar);
		// Placeholder text that bindScene overwrites with the real counter.
		starLabel.setText("0/45");

		sceneImage = (ImageView) findViewById(R.id.imgScene);
		lockImage = (ImageView) findViewById(R.id.imgLock);
	}

	public void bindScene(TimerConfig scene) {
		this.scene = scene;

		// A running scene hides the lock and uses the highlight color; any other scene shows the
		// lock and the disabled color.
		if (scene.isRunning()) {
			lockImage.setVisibility(View.INVISIBLE);
			
			nameLabel.setTextColor(getContext().getResources().getColor(R.color.yellow_highlight));
			starLabel.setTextColor(getContext().getResources().getColor(R.color.yellow_highlight));
		} else {
			lockImage.setVisibility(View.VISIBLE);
			
			nameLabel.setTextColor(getContext().getResources().getColor(R.color.yellow_disable));
			starLabel.setTextColor(getContext().getResources().getColor(R.color.yellow_disable));
		}

		// getDelay is used as a drawable resource id and getDuration as a string resource id,
		// because they go to setImageResource and setText(int).
		sceneImage.setImageResource(scene.getDelay());
		nameLabel.setText(scene.getDuration());
		// The two values are shown as a count over a total, for example getRepeat 12 and
		// getInterval 30 give "12/30".
		starLabel.setText(StringFormatter.format("%1$d/%2$d",
				scene.getRepeat(), scene.getInterval()));
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		if (actionListener != null) {
			// Position is always 0 because the tile does not sit in an adapter, and v is the inner
			// button, which StandaloneMainActivity checks by its id.
			actionListener.onClickItem(scene, 0, v);
		}
	}

	public void setActionListener(IListItemActionListener l) {
		actionListener = l;
	}

}
