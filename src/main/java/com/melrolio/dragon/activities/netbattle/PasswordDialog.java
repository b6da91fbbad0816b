/*
 * Asks the user for a room password in a dialog with confirm and close buttons. The constructor
 * inflates the layout and binds both buttons and the field, and setCallback must be called before
 * the user can confirm, since the confirm branch calls the callback without a check. Confirm
 * passes the trimmed field text to the callback and then dismisses; close dismisses without
 * calling it.
 */
package com.melrolio.dragon.activities.netbattle;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

public class PasswordDialog extends DragonBaseDialog implements View.OnClickListener {
  private GeneralButton confirmButton = null;
  private GeneralButton closeButton = null;
  private EditText passwordField = null;

  private PasswordCallback callback = null;

  public PasswordDialog(Activity owner) {
    super(owner);
    setContentView(R.layout.netbattle_input_password_dialog);
    initViews();
  }

  private void initViews() {
    confirmButton = (GeneralButton) findViewById(R.id.btnConfirmPassword);
    confirmButton.setOnClickListener(this);

    closeButton = (GeneralButton) findViewById(R.id.btnClose);
    closeButton.setOnClickListener(this);

    passwordField = (EditText) findViewById(R.id.fieldPassword);
  }

  public void setCallback(PasswordCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    // The click sound plays for every click, including ids that fall to default.
    GameSoundManager.playDefaultSound();
    switch (v.getId()) {
    case R.id.btnClose:
      dismiss();
      break;
    case R.id.btnConfirmPassword:
      // The text is trimmed first, so leading or trailing spaces never reach the callback; the
      // callback runs before dismiss.
      callback.onPasswordEntered(passwordField.getEditableText().toString().trim());
      dismiss();
      break;
    default:
      break;
    }
  }
}
