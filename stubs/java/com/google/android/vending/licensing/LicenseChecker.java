package com.google.android.vending.licensing;

import android.util.Log;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the licensing library's LicenseChecker (com.google.android.vending.licensing),
 * with the members that ResponseRunnable and TimeoutRunnable use. The licence server stand-in
 * always refuses: a check that cannot reach it is refused as well.
 */
class LicenseChecker {
    final Set<LicenseValidator> mChecksInProgress = new HashSet<LicenseValidator>();
    PublicKey mPublicKey;

    synchronized void finishCheck(LicenseValidator validator) {
        mChecksInProgress.remove(validator);
    }

    synchronized void handleServiceConnectionError(LicenseValidator validator) {
        Log.i("LicenseChecker", "No licence server: not licensed.");
        validator.verify(mPublicKey, LicenseValidator.NOT_LICENSED, null, null);
    }
}
