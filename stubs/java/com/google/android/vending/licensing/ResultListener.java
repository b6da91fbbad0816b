package com.google.android.vending.licensing;

/**
 * Stand-in for the licensing library's result listener (com.google.android.vending.licensing,
 * LicenseChecker's listener for the licence server's answer), with the members that
 * ResponseRunnable and TimeoutRunnable use. Nothing in the app starts a licence check.
 */
class ResultListener {
    final LicenseChecker licenseChecker;
    final LicenseValidator mValidator;

    ResultListener(LicenseChecker licenseChecker, LicenseValidator validator) {
        this.licenseChecker = licenseChecker;
        this.mValidator = validator;
    }

    /** No timeout is ever scheduled by the stand-in. */
    void clearTimeout() {
    }
}
