package com.melrolio.dragon.activities.dragoneyrie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.StringFormatter;

/**
 * One training slot of the eyrie: the dragon training in it and its remaining time, or "empty".
 * A click reports the dragon (null for an empty slot) with the slot index as position.
 */
public class EyrieSlotView extends ListItemViewTemplate {

	private ImageView dragonImage = null;
	private TextView nameLabel = null;
	private TextView timeLabel = null;
	private DragonEntity dragon = null;

	public EyrieSlotView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.dragoneyrie_slot_item);
		setupView();
	}

	@Override
	protected void setupView() {
		dragonImage = (ImageView) findViewById(R.id.imgDragon);
		nameLabel = (TextView) findViewById(R.id.labelName);
		timeLabel = (TextView) findViewById(R.id.labelTime);
		setOnClickListener(this);
	}

	public void showDragon(DragonEntity dragon, IListItemActionListener listener, int slot) {
		updateView(dragon, listener, slot);
		this.dragon = dragon;
		if (dragon == null) {
			dragonImage.setImageResource(0);
			nameLabel.setText(R.string.Eyrie_Slot_Empty);
		} else {
			dragonImage.setImageResource(dragon.getImageId());
			nameLabel.setText(dragon.getNameId());
		}
		onTick();
	}

	/**
	 * Remaining training time; a dragon whose time is up shows 00:00:00 and is ready.
	 */
	public void onTick() {
		timeLabel.setText(dragon == null ? "" : StringFormatter.formatClockTime(dragon.getElapsed() / 1000));
	}
}
