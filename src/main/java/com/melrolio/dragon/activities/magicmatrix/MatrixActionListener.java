package com.melrolio.dragon.activities.magicmatrix;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.MagiMatrixSlot;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;

/**
 * Hole taps from the center matrix. A closed slot is opened with 11707; an open slot takes the
 * selected gem with 11706. In the "MAGIC" guide the tap completes the guide instead, and the 1211
 * reply plays the animation.
 */
class MatrixActionListener implements IListItemActionListener {
	final MagicMatrixMainActivity owner;
	private final Activity hostActivity;
	private final ResponseListener session;

	MatrixActionListener(MagicMatrixMainActivity owner, Activity hostActivity, ResponseListener session) {
		this.owner = owner;
		this.hostActivity = hostActivity;
		this.session = session;
	}

	/**
	 * index is the hole, or -1 for a blocked hole, which does nothing.
	 */
	public void clickHole(int index, View v) {
		if(index < 0 || owner.dragon == null)
			return;

		MagiMatrixSlot slot = (MagiMatrixSlot) owner.dragon.getBuffs().get(index);
		if(!slot.isEquipped() && !GuideManager.isPending("MAGIC")) {
			ProgressBarHelper.show(hostActivity);
			ActionDispatcher.sendActionWithArgs(session, 11707, owner.dragon.getName(), index);
		} else if(owner.selectedItem != null) {
			if(GuideManager.tryComplete(session, "MAGIC")) {
				owner.guideRequested = true;
			} else {
				ProgressBarHelper.show(hostActivity);
				ActionDispatcher.sendActionWithArgs(session, 11706, owner.dragon.getName(),
						owner.selectedItem.getItemId(), index);
			}
		}
	}

	@Override
	public void onClickItem(Object item, int index, View v) {
		// The matrix passes no slot, only the hole index.
		clickHole(index, v);
	}

}
