/*
 * Handles a tap on a dragon list item. A dragon with no elapsed time left goes straight to a
 * server action behind a progress bar. Any other dragon opens a stop-train dialog whose confirm
 * button is wired to TrainClickListener for that dragon.
 */
package com.melrolio.dragon.activities.main;

import android.view.View;

import com.melrolio.dragon.activities.dragoneyrie.StopTrainDialog;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

class DragonItemClickListener implements IListItemActionListener {
	final MainActivity activity;

	DragonItemClickListener(MainActivity type) {
		activity = type;
	}

	public void handleItemClick(DragonEntity entity, int position, View view) {
		if (!StringFormatter.canClick(view))
			return;
		
		// Zero and negative elapsed values both count here.
		if(entity.getElapsed() <= 0)	//龙处于ready状态不弹dialog，直接发消息
		{
    		activity.showProgressBar();
	    	ActionDispatcher.sendActionWithArgs(activity, 11714, entity.getName());
		}
		else
		{
			StopTrainDialog dialog = new StopTrainDialog(activity);
			dialog.setOnConfirmListener(new TrainClickListener(this, entity));
			dialog.show();
			// updateView is called after show, with the dragon's life-steal value.
			dialog.updateView(entity.getLifeSteal());			
		}
	}

    @Override
    public void onClickItem(Object item, int position, View view) {
        handleItemClick((DragonEntity)item, position, view);
    }
}
