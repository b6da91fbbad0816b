/*
 * One cell of the magic matrix, drawn from stacked images whose visibility shows its state.
 * updateSlot picks one of the looks blocked (no member data or dragon level below the member
 * total), filled, or open, and records whether the hole counts as occupied and which attribute it
 * accepts. updateItem then shows a mark over occupied holes, lit when the selected item's
 * attribute matches. Clicks report the hole index to the listener, or -1 when the hole is not
 * occupied.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.AttributeType;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.MagiMatrixSlot;
import com.melrolio.dragon.model.MemberList;
import com.melrolio.dragon.ui.IListItemActionListener;

public class MatrixHoleView extends RelativeLayout implements View.OnClickListener{
	
	private IListItemActionListener actionListener = null;
	/**
	 * Set by MagicMatrixCenterMatrix to the hole's position 0 to 8; -1 until then.
	 */
	private int index = -1;
	/**
	 * Only the open branch of updateSlot changes this, so other holes keep the previous or default
	 * value.
	 */
	private AttributeType attr = AttributeType.ATTACK;
	
	private ImageView markImage = null;
	private ImageView bgImage1 = null;
	private ImageView bgImage2 = null;
	private ImageView openImageA = null;
	private ImageView openImage = null;
	
	private boolean occupied = false;
	
	public MatrixHoleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.magicmatrix_hole, this);
		initViews();
	}
	
	private void initViews(){
		this.markImage = (ImageView)findViewById(R.id.imgBgMark);
		// ImageView.setAlpha(int) takes 0 to 255, so the mark draws at about 40% opacity.
		this.markImage.setAlpha(100);
		this.bgImage1 = (ImageView)findViewById(R.id.imgBg1);
		this.bgImage2 = (ImageView)findViewById(R.id.imgBg2);
		this.openImage = (ImageView)findViewById(R.id.imgOpen);
		this.openImageA = (ImageView)findViewById(R.id.imgOpenA);
		
		this.setOnClickListener(this);
	}
	
	private static void setImageOrHide(ImageView image, int imgRes){
		// Zero or negative resource ids hide the image and stop any animation on it.
		if(imgRes <= 0) {
			image.setVisibility(INVISIBLE);
			image.clearAnimation();
		}
		else {
			image.setVisibility(VISIBLE);
			image.setImageResource(imgRes);
		}
	}
	
	private void updateMark(AttributeType attr) {
		int imgId = 0;
		if(MatrixHoleView.this.attr == attr)
			imgId = R.drawable.magic_color_add;
		else
			imgId = R.drawable.magic_color_black;
		this.markImage.setImageResource(imgId);
	}
	
	public void updateItem(ItemStack item) {
		// Unoccupied holes and a null item both hide the mark.
		if(this.occupied && item != null) {
			ItemDefinition itemDef = item.getDefinition();
			this.updateMark(ItemDefinition.attributeByKey.get(itemDef.getCosts()[0]));
			this.markImage.setVisibility(VISIBLE);
		}
		else {
			this.updateMark(null);
			this.markImage.setVisibility(INVISIBLE);
		}
		
	}
	
	public void updateSlot(DragonEntity dragon, MemberList members,
			MagiMatrixSlot slot) {
		if(members == null){
			// No slot data for this hole: show it blocked.
			MatrixHoleView.setImageOrHide(bgImage1,
					R.drawable.magic_color_block);
			MatrixHoleView.setImageOrHide(bgImage2, 0);
			MatrixHoleView.setImageOrHide(openImageA, 0);
			MatrixHoleView.setImageOrHide(openImage, 0);
			this.occupied = false;
		}
		else if(slot.getLevel() != 0) {
			ItemDefinition itemDef = GameState.getItemDefinitions().get(slot.getLevel());
			MatrixHoleView.setImageOrHide(bgImage1, 0);
			MatrixHoleView.setImageOrHide(bgImage2,
					itemDef.getValue());
			MatrixHoleView.setImageOrHide(openImageA, 0);
			MatrixHoleView.setImageOrHide(openImage, 0);
			this.occupied = true;
		} 
		else if(dragon.getLevel() < members.getTotal()) {
			MatrixHoleView.setImageOrHide(bgImage1,
					R.drawable.magic_color_block);
			MatrixHoleView.setImageOrHide(bgImage2, 0);
			MatrixHoleView.setImageOrHide(openImageA, 0);
			MatrixHoleView.setImageOrHide(openImage, 0);
			this.occupied = false;
		} else {
			// The definition id is built from the first member item, e.g. 7008 * 100 + 1 = 700801;
			// its first cost key gives the hole's attribute.
			int itemId = members.getItems().get(0) * 100 + 1;
			ItemDefinition itemDef = GameState.getItemDefinitions().get(itemId);
			this.attr = ItemDefinition.attributeByKey.get(itemDef.getCosts()[0]);
			int icon = ItemDefinition.iconResByAttribute.get(this.attr);
			MatrixHoleView.setImageOrHide(bgImage1, icon);
			MatrixHoleView.setImageOrHide(bgImage2, 0);
			MatrixHoleView.setImageOrHide(openImageA, 0);
			MatrixHoleView.setImageOrHide(openImage, 0);
			this.occupied = true;
			
			// setImageOrHide(openImage, 0) just above clears any earlier animation, so each update
			// of an open, unequipped hole builds a new pulse.
			if(!slot.isEquipped()) {
				openImageA.setVisibility(VISIBLE);
				openImage.setVisibility(VISIBLE);
				if(openImage.getAnimation() == null) {
					// Fades from opaque to clear and back, 800 ms each way, without end.
					Animation anim = new AlphaAnimation(
							1.0f, 0.0f);
					anim.setRepeatMode(Animation.REVERSE);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setDuration(800);
					openImage.setAnimation(anim);
					openImage.startAnimation(anim);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		if(this.actionListener != null) {
			// The item argument is always null; only the index tells the listener which hole was
			// clicked.
			if(this.occupied)
				this.actionListener.onClickItem(null, this.index, v);
			else
				this.actionListener.onClickItem(null, -1, v);
		}
	}
	
	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
}
