/*
 * Host callbacks for showing a plain message, a message with a click listener, or a confirmation
 * dialog.
 */
package com.melrolio.dragon.ui;

public interface IOnShowMessageDialog {
	void showMessage(String text);
	void showConfirmDialog(String text, ICustomDialogListener listener);
	void showMessage(String text, ICustomDialogListener listener);
}
