/*
 * Renders one row of the ranking list: a rank number, a name and a value taken from a
 * LabeledCount, with alternating row backgrounds. The generic updateView entry point casts its
 * data and forwards to bindItem, which first hands the item, listener and position to the
 * template's own updateView before filling the labels.
 */
package com.melrolio.dragon.activities.rank;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.LabeledCount;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class RankItemView extends ListItemViewTemplate {

	private TextView rankLabel = null;
	private TextView nameLabel = null;
	private TextView valueLabel = null;

	private ViewGroup layout = null;

	protected RankItemView(Context context, int itemResId) {
		super(context, itemResId);
		setupView();
	}

	public void bindItem(LabeledCount data,
			IListItemActionListener itemActionListener, int parentPosition) {
		super.updateView(data, itemActionListener, parentPosition);

		// Even positions clear the background (resource 0) and odd ones draw the list stripe, so
		// position 3 is striped and position 4 is plain.
		if (parentPosition % 2 == 0) {
			layout.setBackgroundResource(0);
		} else {
			layout.setBackgroundResource(R.drawable.friend_listbg);
		}

		rankLabel.setText(String.valueOf(data.getIndex()));
		nameLabel.setText(data.getLabel());
		valueLabel.setText(String.valueOf(data.getCount()));
	}

	@Override
	protected void setupView() {
		rankLabel = (TextView) findViewById(R.id.labelRank);
		nameLabel = (TextView) findViewById(R.id.labelName);
		valueLabel = (TextView) findViewById(R.id.labelValue);
		layout = (ViewGroup) findViewById(R.id.layoutItem);
		this.setOnClickListener(this);
	}

	@Override
	public void updateView(Object data, IListItemActionListener listener,
			int parentPosition) {
		bindItem((LabeledCount) data, (IListItemActionListener) listener,
				parentPosition);
	}
}
