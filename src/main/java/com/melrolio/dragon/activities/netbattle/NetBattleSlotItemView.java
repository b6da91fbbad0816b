/*
 * Custom view for one slot of a battle room, inflated from netbattle_slot_item. bindSlot shows a
 * finished slot's dragon, level, status badge, percentage, user name, own-slot frame and VIP
 * label, and hides all of these for an unfinished slot. showEmptySlot shows only the lock icon. A
 * tap plays the default sound and hands the bound slot to the listener given to setActionListener.
 */
package com.melrolio.dragon.activities.netbattle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.SessionState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.StringFormatter;

public class NetBattleSlotItemView extends RelativeLayout implements
		View.OnClickListener {
	private FadableImgButton slotButton = null;
	private ImageView dragonImage = null;
	private ImageView statusImage = null;
	private ImageView selectFrame = null;
	private CustomFontTextView levelLabel = null;
	private CustomFontTextView keepOnLineLabel = null;
	private CustomFontTextView userNameLabel = null;
	private IListItemActionListener actionListener = null;
	private SessionState slotData = null;
	private ImageView lockIcon;
	private TextView vipLabel;

	public NetBattleSlotItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context
				.getSystemService("layout_inflater")).inflate(
				R.layout.netbattle_slot_item, this);
		initViews();
	}

	public void initViews() {
		slotButton = ((FadableImgButton) findViewById(R.id.btnSlot));
		slotButton.setOnClickListener(this);
		dragonImage = ((ImageView) findViewById(R.id.imgDragon));
		statusImage = ((ImageView) findViewById(R.id.imgMasterOrReady));
		selectFrame = ((ImageView) findViewById(R.id.imgSelectFrame));
		levelLabel = ((CustomFontTextView) findViewById(R.id.labelDragonLevel));
		keepOnLineLabel = ((CustomFontTextView) findViewById(R.id.labelKeepOnLine));
		userNameLabel = ((CustomFontTextView) findViewById(R.id.labelUserName));
		lockIcon = ((ImageView) findViewById(R.id.imgLock));
		vipLabel = ((TextView) findViewById(R.id.labelVIP));		
	}

	/**
	 * slot must be non-null. Its token is written to the name label before the branch, even when
	 * that label then ends up hidden.
	 */
	public void bindSlot(SessionState slot) {

		slotData = slot;
		userNameLabel.setText(slot.getToken());
		if (slot.isFinished()) {
			dragonImage.setVisibility(View.VISIBLE);
			dragonImage.setImageResource(slotData.getHelper().getImageId());
			lockIcon.setVisibility(View.GONE);
			// Badge priority: a paused slot shows room_master; otherwise an active slot shows
			// room_ready; otherwise there is no badge.
			if (slot.isPaused()) {
				statusImage.setVisibility(View.VISIBLE);
				statusImage.setImageResource(R.drawable.room_master);
			} else {
				if (slot.isActive()) {
					statusImage.setVisibility(View.VISIBLE);
					statusImage.setImageResource(R.drawable.room_ready);
				} else {
					statusImage.setVisibility(View.GONE);
				}
			}
			levelLabel.setVisibility(View.VISIBLE);
			levelLabel.setText(StringFormatter.format("Lv.%1$d", new Object[]{slotData.getHelper().getLevel()}));
			keepOnLineLabel.setVisibility(View.VISIBLE);						
			// Shows 100 minus getRetries as a percentage, e.g. 3 retries gives 97%; the doubled
			// percent sign prints one literal percent.
			keepOnLineLabel.setText(StringFormatter.format("%1$d%%", new Object[]{100 -  slotData.getRetries()}));
			userNameLabel.setVisibility(View.VISIBLE);
			// The frame marks the slot whose token equals the local player's name. INVISIBLE keeps
			// its space in the layout, unlike GONE.
			selectFrame.setVisibility(slot.getToken().equals(
					GameState.getInstance().getPlayerInfo().getName()) ? View.VISIBLE: View.INVISIBLE);			
			// The VIP label follows isLocked.
			vipLabel.setVisibility(slotData.isLocked()? View.VISIBLE: View.GONE);	
		} else {
			// An unfinished slot hides every element, including the lock icon, unlike
			// showEmptySlot.
			dragonImage.setVisibility(View.GONE);
			lockIcon.setVisibility(View.GONE);
			statusImage.setVisibility(View.GONE);
			levelLabel.setVisibility(View.GONE);
			keepOnLineLabel.setVisibility(View.GONE);
			userNameLabel.setVisibility(View.GONE);
			selectFrame.setVisibility(View.GONE);				
			vipLabel.setVisibility(View.GONE);	
		}
	}

	/**
	 * slotData is not changed, so a later tap still passes the slot bound last, or null if none
	 * was bound.
	 */
	public void showEmptySlot() {
		dragonImage.setVisibility(View.GONE);
		lockIcon.setVisibility(View.VISIBLE);
		statusImage.setVisibility(View.GONE);
		levelLabel.setVisibility(View.GONE);
		keepOnLineLabel.setVisibility(View.GONE);
		userNameLabel.setVisibility(View.GONE);
		selectFrame.setVisibility(View.GONE);				
		vipLabel.setVisibility(View.GONE);	
	}

	@Override
	public void onClick(View view) {
		GameSoundManager.playDefaultSound();

		// Without a listener the tap only plays the sound. Position is always passed as -1.
		if (actionListener != null) {
			actionListener.onClickItem(slotData, -1, view);
		}
	}

	public void setActionListener(IListItemActionListener listener) {
		actionListener = listener;
	}
}
