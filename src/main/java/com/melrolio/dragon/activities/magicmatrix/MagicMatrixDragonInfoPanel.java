/*
 * Info panel showing a dragon's six stat values and, for a selected item, a preview of how one
 * stat would change. updateDragon fills the labels and stores the dragon that updateAttrs later
 * reads, so it must run first. updateAttrs hides all six delta labels, finds the value already
 * granted by an equipped slot of the same kind, and shows one delta in the row picked by the
 * item's attribute: a plain difference, a percent, or a difference scaled from the dragon's
 * current value. Clicks on the dragon image go to the listener given to setOnClickListener.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.AttributeType;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.MagiMatrixSlot;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.HashMap;

public class MagicMatrixDragonInfoPanel extends RelativeLayout implements View.OnClickListener{
	
	private FadableImgButton dragonImage = null;
	private CustomFontTextView levelLabel = null;
	private CustomFontTextView nameLabel = null;
	private TextView hpLabel = null;
	private TextView mpLabel = null;
	private TextView atkLabel = null;
	private TextView defLabel = null;
	private TextView criLabel = null;
	private TextView actLabel = null;
	private TextView hpAddLabel = null;
	private TextView mpAddLabel = null;
	private TextView atkAddLabel = null;
	private TextView defAddLabel = null;
	private TextView criAddLabel = null;
	private TextView actAddLabel = null;
	/**
	 * Delta labels in row order hp, mp, atk, def, cri, act; the index passed to the show methods
	 * selects from this order.
	 */
	private TextView[] addLabels = new TextView[6];
	
	private DragonEntity dragon = null;
	/**
	 * Holds the listener from setOnClickListener; because that override skips the superclass, the
	 * panel itself is not made clickable.
	 */
	private OnClickListener clickListener = null;
	
	public MagicMatrixDragonInfoPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.magicmatrix_dragon_info_panel, this);
		bindViews();
	}
	
	private void showAttrDelta(int index, int value) {
		setAdditionViewsVisibility(index);
		// Negative values already carry a minus sign from the format, so only non-negative ones
		// get a leading plus; zero shows as a green +0.
		if(value < 0) {
			addLabels[index].setText(StringFormatter.format(" %1$d", value));
			addLabels[index].setTextColor(Color.RED);
		}
		else {
			addLabels[index].setText(StringFormatter.format(" +%1$d", value));
			addLabels[index].setTextColor(getResources().getColor(R.color.green_highlight));
		}
	}
	
	private void showAttrBonus(int index, int oldValue, int newValue, int totalValue) {
		// factor is 100*total/(100+oldValue) rounded half up: the inner division gives
		// floor(200*total/(100+oldValue))+1 and halving rounds it. E.g. total 1000, old 20, new
		// 30: 200120/120 = 1667, /2 = 833; new 833*30+50 = 25040 gives 250; old 833*20+50 = 16710
		// gives 167; the delta shown is +83.
		int factor = (200 * totalValue + 100 + oldValue) / (100 + oldValue) / 2;
		// Adding 50 before dividing by 100 rounds each product to the nearest whole number instead
		// of truncating it.
		int rv = factor * newValue + 50;
		rv /= 100;
		int v = factor * oldValue + 50;
		v /= 100;
		showAttrDelta(index, rv - v);
	}
	
	private void showAttrValue(int index, int value) {
		setAdditionViewsVisibility(index);
		if(value < 0) {
			addLabels[index].setTextColor(Color.RED);
		}
		else {
			addLabels[index].setTextColor(getResources().getColor(R.color.green_highlight));
		}
		
		addLabels[index].setText(" " + StringFormatter.formatSignedPercent(value, true));
	}
	
	private void bindViews() {
		hpLabel = (TextView)findViewById(R.id.labelHp);
		mpLabel = (TextView)findViewById(R.id.labelMp);
		atkLabel = (TextView)findViewById(R.id.labelAtk);
		defLabel = (TextView)findViewById(R.id.labelDef);
		criLabel = (TextView)findViewById(R.id.labelCri);
		actLabel = (TextView)findViewById(R.id.labelAct);
		hpAddLabel = (TextView)findViewById(R.id.labelHpAdd);
		mpAddLabel = (TextView)findViewById(R.id.labelMpAdd);
		atkAddLabel = (TextView)findViewById(R.id.labelAtkAdd);
		defAddLabel = (TextView)findViewById(R.id.labelDefAdd);
		criAddLabel = (TextView)findViewById(R.id.labelCriAdd);
		actAddLabel = (TextView)findViewById(R.id.labelActAdd);
		
		addLabels[0] = hpAddLabel;
		addLabels[1] = mpAddLabel;
		addLabels[2] = atkAddLabel;
		addLabels[3] = defAddLabel;
		addLabels[4] = criAddLabel;
		addLabels[5] = actAddLabel;
				
		levelLabel = (CustomFontTextView)findViewById(R.id.labelLevel);
		nameLabel = (CustomFontTextView)findViewById(R.id.labelDragonName);
		dragonImage = (FadableImgButton)findViewById(R.id.btnDragonImage);
		dragonImage.setOnClickListener(this);
	}
	
	private void hideAdditionViews(){
		for(TextView text : this.addLabels) {
			text.setVisibility(INVISIBLE);
		}
	}
	
	private void setAdditionViewsVisibility(int index) {
		addLabels[index].setVisibility(VISIBLE);
	}

	public void updateAttrs(ItemStack itemInfo) {
		// Cleared first so at most one delta row is visible, and a null item leaves all of them
		// hidden.
		hideAdditionViews();
		if(itemInfo != null) {
			HashMap<Integer, MagiMatrixSlot> buffs = this.dragon.getBuffs();
			HashMap<Integer, ItemDefinition> definitions = GameState.getItemDefinitions();
			ItemDefinition itemDef = itemInfo.getDefinition();
			int oldValue = 0;
			// oldValue stays 0 when there are no buffs or no equipped slot of the same kind, so
			// the whole new amount becomes the delta.
			if(buffs != null) {
				for(MagiMatrixSlot slot : buffs.values()) {
					// Level 0 is treated as an empty slot here and in MatrixHoleView; otherwise
					// the level is the key into the item definitions.
					if(slot.getLevel() != 0) {
						ItemDefinition temp = definitions.get(slot.getLevel());
						// Items match when their first cost key is the same, which is also the key
						// to their attribute type; HashMap order decides which slot wins if
						// several match.
						if(temp.getCosts()[0] == itemDef.getCosts()[0]) {
							oldValue = temp.getAmounts()[0];
							break;
						}
					}
				}
			}
			Logger.log("MagicMatrixDragonInfoPanel.java", "itemInfo.getAttrs()[0]: " + itemDef.getCosts()[0]);
			Logger.log("MagicMatrixDragonInfoPanel.java", "item index: " + itemDef.getId());
			
			int newValue = itemDef.getAmounts()[0];
			int delta = newValue - oldValue;
			AttributeType type = ItemDefinition.attributeByKey.get(itemDef.getCosts()[0]);
			// Each case writes to the delta row whose index matches the addLabels order; HP,
			// ATTACK and DEFENCE scale from the same getters that updateDragon shows in those
			// rows.
			switch(type) {
			case HP:
				showAttrBonus(0, oldValue, newValue, this.dragon.getHp());
				break;
			case MP:
				showAttrDelta(1, delta);
				break;
			case ATTACK:
				showAttrBonus(2, oldValue, newValue, this.dragon.getEvade());
				break;
			case DEFENCE:
				showAttrBonus(3, oldValue, newValue, this.dragon.getHit());;
				break;
			case CRITICAL:
				showAttrValue(4, delta);
				break;
			case AGILE:
				showAttrDelta(5, delta);
				break;
			default:
				break;
			}
		}
	}
	
	public void updateDragon(DragonEntity dragon) {
		Logger.log("MagicMatrixDragonInfoPanel.java", "on update view");
		this.dragon = dragon;
		hpLabel.setText(String.valueOf(dragon.getHp()));
		mpLabel.setText(String.valueOf(dragon.getMp()));
		// Rows are filled from getEvade for atk, getHit for def and getAttack for cri; updateAttrs
		// takes its atk and def base values from the same getters.
		atkLabel.setText(String.valueOf(dragon.getEvade()));
		defLabel.setText(String.valueOf(dragon.getHit()));
		criLabel.setText(StringFormatter.formatPercent(dragon.getAttack()));
		actLabel.setText(String.valueOf(dragon.getCooldown()));
		
		levelLabel.setText("LV" + dragon.getLevel());
		nameLabel.setText(dragon.getNameId());
		dragonImage.setBackgroundResource(dragon.getImageId());
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch(v.getId()) {
		case R.id.btnDragonImage:
			if(this.clickListener != null)
				this.clickListener.onClick(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}
}
