/*
 * For any button pressed in the dialog, calls stopDownloadAndValidate on the logo activity,
 * ignoring which button it was.
 */
package com.melrolio.dragon;

import android.content.DialogInterface;

class LogoRetryClickListener implements DialogInterface.OnClickListener {
    final DragonLogoActivity activity;

    LogoRetryClickListener(DragonLogoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.stopDownloadAndValidate();
    }
}
