package com.melrolio.dragon.activities.adventure;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ExtendedStats;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.StringFormatter;

/**
 * One adventure map of 11709: picture, name, description, the dragon level it needs, its time and
 * awards, and the dragon exploring it with the time left.
 */
public class AdventureItemView extends ListItemViewTemplate {

	private ImageView mapImage = null;
	private TextView nameLabel = null;
	private TextView descLabel = null;
	private TextView levelLabel = null;
	private TextView timeLabel = null;
	private TextView dragonLabel = null;
	private TextView awardLabel = null;
	private ExtendedStats adventure = null;

	public AdventureItemView(Context context) {
		super(context, R.layout.adventure_list_item);
		setupView();
	}

	@Override
	protected void setupView() {
		mapImage = (ImageView) findViewById(R.id.imgMap);
		nameLabel = (TextView) findViewById(R.id.labelName);
		descLabel = (TextView) findViewById(R.id.labelDesc);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		timeLabel = (TextView) findViewById(R.id.labelTime);
		dragonLabel = (TextView) findViewById(R.id.labelDragonName);
		awardLabel = (TextView) findViewById(R.id.labelAward);
		setOnClickListener(this);
	}

	/**
	 * The map's base stats hold its name (defense), description (speed) and picture (health).
	 */
	public void showAdventure(ExtendedStats adventure, IListItemActionListener listener, int position) {
		updateView(adventure, listener, position);
		this.adventure = adventure;
		mapImage.setImageResource(adventure.getHealth());
		nameLabel.setText(adventure.getDefense());
		descLabel.setText(adventure.getSpeed());
		levelLabel.setText(StringFormatter.format("Lv.%1$d", adventure.getLevelRequire()));
		String awards = "";
		for (Object award : adventure.getBuffs()) {
			awards += ((ItemDefinition) award).getName() + " ";
		}
		awardLabel.setText(awards);
		dragonLabel.setText(isExploring() ? GameTextManager.getText(getContext(), adventure.getName()) : "");
		onTick();
	}

	boolean isExploring() {
		return adventure.getName().length() > 0;
	}

	/**
	 * While a dragon explores, the time left; otherwise the time the map takes.
	 */
	public void onTick() {
		if (isExploring()) {
			timeLabel.setText(StringFormatter.formatClockTime(adventure.getTimer() / 1000));
		} else {
			timeLabel.setText(getContext().getString(R.string.Adventure_Time_Require, adventure.getPower()));
		}
	}
}
