package com.melrolio.dragon.activities.adventure;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.warehouse.WarehouseItemView;
import com.melrolio.dragon.model.BaseStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

import java.util.ArrayList;

/**
 * Result of an exploration (server push 92): which dragon came back from which adventure map, the
 * exp and money it earned and the items it found. OK closes the dialog and calls the listener.
 */
public class ExploreResultDialog extends DragonBaseDialog implements View.OnClickListener {

	private GeneralButton okButton = null;
	private TextView resultLabel = null;
	private TextView expLabel = null;
	private TextView moneyLabel = null;
	private LinearLayout itemsLayout = null;
	private View.OnClickListener okListener = null;

	public ExploreResultDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.adventure_explore_result_dialog);
		setupView();
	}

	private void setupView() {
		okButton = (GeneralButton) findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		resultLabel = (TextView) findViewById(R.id.labelResult);
		expLabel = (TextView) findViewById(R.id.labelExp);
		moneyLabel = (TextView) findViewById(R.id.labelFreeMoney);
		itemsLayout = (LinearLayout) findViewById(R.id.layoutItems);
	}

	/**
	 * petName is already the dragon's display name; exploreId is the adventure map's key in
	 * GameState's adventure table.
	 */
	public void setResult(String petName, int exploreId, int exp, int money,
			ArrayList<ItemStack> items, View.OnClickListener listener) {
		okListener = listener;
		BaseStats map = (BaseStats) GameState.getActivityMap().get(exploreId);
		String mapName = map == null ? "" : getContext().getString(map.getDefense());
		resultLabel.setText(getContext().getString(R.string.Adventure_Result, petName, mapName));
		expLabel.setText(String.valueOf(exp));
		moneyLabel.setText(String.valueOf(money));
		itemsLayout.removeAllViews();
		for (ItemStack item : items) {
			WarehouseItemView itemView = new WarehouseItemView(getContext());
			itemsLayout.addView(itemView);
			itemView.setItem(item);
		}
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch (v.getId()) {
		case R.id.btnOk:
			dismiss();
			if (okListener != null) {
				okListener.onClick(v);
			}
			break;
		}
	}
}
