package com.melrolio.dragon.ui;

import android.view.View;

/**
 * This is the button callback for dialogs shown through IOnShowMessageDialog.
 */
public interface ICustomDialogListener {
	/**
	 * @param clickedButton the clicked button in the dialog
	 */
	public void onDialogClick(View clickedButton);
}
