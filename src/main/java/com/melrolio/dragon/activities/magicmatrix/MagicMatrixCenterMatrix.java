/*
 * Custom layout holding nine hole views and an animated cover image drawn over them. The activity
 * pushes the dragon's slot state in with updateMatrix and the selected item with setItem, and both
 * reach every hole. Hole clicks come back through onClickItem and are relayed to the action
 * listener. playAnimation shows the cover, starts its frame animation and, through
 * CenterMatrixHandler, calls the animation listener 550 ms later; hideCover ends the effect.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.MagiMatrixSlot;
import com.melrolio.dragon.model.MemberList;
import com.melrolio.dragon.ui.IListItemActionListener;

import java.util.HashMap;

public class MagicMatrixCenterMatrix extends RelativeLayout implements IListItemActionListener{
	
	private IListItemActionListener actionListener = null;
	/**
	 * Package-visible so CenterMatrixHandler can call it; it must be set before playAnimation.
	 */
	Animation.AnimationListener animListener = null;
	/**
	 * Created in the view's constructor, so it is bound to the looper of the thread that builds
	 * the view.
	 */
	private Handler handler = new CenterMatrixHandler(this);
	
	/**
	 * Index i holds the view with id hole<i>, and each hole reports i as its click index.
	 */
	private MatrixHoleView[] holes = new MatrixHoleView[9];
	private ImageView coverImage = null;
	
	public MagicMatrixCenterMatrix(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.magicmatrix_center_matrix, this);
		initViews();
	}
	
	private void initViews(){
		this.holes[0] = (MatrixHoleView)this.findViewById(R.id.hole0);
		this.holes[1] = (MatrixHoleView)this.findViewById(R.id.hole1);
		this.holes[2] = (MatrixHoleView)this.findViewById(R.id.hole2);
		this.holes[3] = (MatrixHoleView)this.findViewById(R.id.hole3);
		this.holes[4] = (MatrixHoleView)this.findViewById(R.id.hole4);
		this.holes[5] = (MatrixHoleView)this.findViewById(R.id.hole5);
		this.holes[6] = (MatrixHoleView)this.findViewById(R.id.hole6);
		this.holes[7] = (MatrixHoleView)this.findViewById(R.id.hole7);
		this.holes[8] = (MatrixHoleView)this.findViewById(R.id.hole8);
		
		for(int i = 0; i < this.holes.length; i++) {
			holes[i].setIndex(i);
			holes[i].setActionListener(this);
		}
		this.coverImage = (ImageView)findViewById(R.id.imgCover);
		this.coverImage.setImageDrawable(DragonAnimations.loadAnimation(getContext(), "magic_effect"));
	}
	
	public void playAnimation() {
		this.coverImage.setVisibility(VISIBLE);
		// The cast assumes the drawable set in initViews from "magic_effect" is an
		// AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) this.coverImage.getDrawable();
		if(this.animListener == null) {
			throw new RuntimeException("You should call setAnimListener before play the animation.");
		}
		// The end is signalled by a fixed 550 ms delay, not by the drawable's frames, so the two
		// are not tied together.
		this.handler.sendEmptyMessageDelayed(CenterMatrixHandler.MSG_ANIM_FINISHED, 550);
		animation.start();
	}
	
	public void setItem(ItemStack item) {
		for(MatrixHoleView hole : holes) {
			hole.updateItem(item);
		}
	}
	
	public void dispatchClick(MagiMatrixSlot slot, int index, View view) {
		if(this.actionListener != null) {
			this.actionListener.onClickItem(slot, index, view);
		}
	}
	
	public void updateMatrix(DragonEntity dragon) {
		HashMap<Integer, MagiMatrixSlot> buffs = dragon.getBuffs();
		// Member lists keyed by hole index for the dragon's rank; a missing entry makes that hole
		// show as blocked.
		HashMap<Integer, MemberList> members = (HashMap<Integer, MemberList>) GameState.getMonsterMap().get(dragon.getRank());
		for(int i = 0; i < 9; i++) {
			holes[i].updateSlot(dragon, members.get(i), buffs.get(i));
		}
	}
	
	public void hideCover() {
		coverImage.setVisibility(INVISIBLE);
	}

	@Override
	public void onClickItem(Object item, int index, View view) {
		// Holes always pass a null item, so the slot forwarded for a hole click is null.
		this.dispatchClick((MagiMatrixSlot)item, index, view);
	}
	
	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setAnimListener(Animation.AnimationListener animListener) {
		this.animListener = animListener;
	}
}
