package com.google.android.vending.licensing;

import android.util.Log;

/**
 * Runnable that is executed after a license check has timed out.
 */
class TimeoutRunnable implements Runnable {
    /**
     * The listener of the check that timed out
     */
    final ResultListener checker;

    /**
     * @param context The listener of the check that timed out
     */
    TimeoutRunnable(ResultListener context) {
        checker = context;
    }

    @Override
    public void run() {
        Log.i("LicenseChecker", "Check timed out.");

        // Report the timeout as a service connection error, then end the
        // check.
        checker.licenseChecker.handleServiceConnectionError(checker.mValidator);
        checker.licenseChecker.finishCheck(checker.mValidator);
    }
}
