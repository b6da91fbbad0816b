/*
 * Shows one dragon's level, name, HP, MP, image and experience bar as an item in a battle list,
 * inflated from its own layout. The labels start empty and are filled only by updateView.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.extendui.CustomStatusBar;
import com.melrolio.util.StringFormatter;

public class NetBattleDragonItemView extends RelativeLayout {
	private TextView labelLevel = null;
	private TextView labelName = null;
	private TextView labelHp = null;
	private TextView labelMp = null;

	private ImageView imgDragon = null;
	private ImageView btnDragonItem;

	private CustomStatusBar barExp = null;

	/**
	 * Only the XML-attribute constructor exists, so the view is created from a layout file.
	 */
	public NetBattleDragonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.netbattle_main_dragon_item, this);

		setupView();
	}

	private void setupView() {
		labelLevel = (TextView) findViewById(R.id.labelLevel);
		labelName = (TextView) findViewById(R.id.labelName);
		labelHp = (TextView) findViewById(R.id.labelHp);
		labelMp = (TextView) findViewById(R.id.labelMp);

		labelLevel.setText("");
		labelName.setText("");
		labelHp.setText("");
		labelMp.setText("");

		imgDragon = (ImageView) findViewById(R.id.imgDragon);

		barExp = (CustomStatusBar) findViewById(R.id.barExp);
		
		btnDragonItem = (ImageView) findViewById(R.id.btnDragonItem);
	}

	public void updateView(DragonEntity dragon, int currentSelect) {
		// The level is shown as "Lv." followed by the number, e.g. "Lv.12".
		labelLevel.setText(StringFormatter.format("Lv.%1$d", dragon.getLevel()));
		labelName.setText(dragon.getNameId());

		labelHp.setText(String.valueOf(dragon.getHp()));
		labelMp.setText(String.valueOf(dragon.getMp()));

		imgDragon.setImageResource(dragon.getImageId());

		// The bar receives the experience gained in the current level and the experience needed
		// for the next level.
		barExp.update(dragon.getExpInLevel(), dragon.getExpToNextLevel());

		// Only a currentSelect of 3 swaps the item image; other values leave whatever image the
		// item already shows.
		if (currentSelect == 3) {
			btnDragonItem.setImageResource(R.drawable.lobby_status2);
		}
	}
}
