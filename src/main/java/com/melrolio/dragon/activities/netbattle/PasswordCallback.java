/*
 * Declares the callback that receives the password a user typed in PasswordDialog.
 */
package com.melrolio.dragon.activities.netbattle;

public interface PasswordCallback {
	void onPasswordEntered(String password);
}
