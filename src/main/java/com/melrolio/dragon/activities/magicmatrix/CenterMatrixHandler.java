/*
 * Delivers the delayed end-of-animation message that playAnimation posts, calling the matrix's
 * animation listener with a null Animation because the timing comes from a delay, not a view
 * Animation.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.os.Handler;
import android.os.Message;

class CenterMatrixHandler extends Handler{
	final static int MSG_ANIM_FINISHED = 0X20001;
	final MagicMatrixCenterMatrix matrix;
	
	CenterMatrixHandler(MagicMatrixCenterMatrix matrix) {
		this.matrix = matrix;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_ANIM_FINISHED:
			if(matrix.animListener != null)
				matrix.animListener.onAnimationEnd(null);
			break;
		}
	}
}
