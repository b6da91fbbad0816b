package com.google.android.vending.licensing;

import android.util.Log;

/**
 * Runnable that is executed after a response is received.
 */
class ResponseRunnable implements Runnable {
    private final int responseCode;
    private final String signedData;
    private final String signature;

    /**
     * The listener of the check that received the response
     */
    final ResultListener checker;

    /**
     * @param context The listener of the check that received the response
     */
    ResponseRunnable(ResultListener context,
                     int response, String data, String sig) {
        this.responseCode = response;
        this.signedData = data;
        this.signature = sig;
        this.checker = context;
    }

    @Override
    public void run() {
        Log.i("LicenseChecker", "Received response.");

        // Make sure that the checker is still watching for license status.
        if (checker.licenseChecker.mChecksInProgress.contains(checker.mValidator)) {

            // Cancel the pending timeout
            checker.clearTimeout();

            // Verify the response, then end the check.
            checker.mValidator.verify(checker.licenseChecker.mPublicKey, responseCode,
                        signedData, signature);
            checker.licenseChecker.finishCheck(checker.mValidator);
        }
    }
}
