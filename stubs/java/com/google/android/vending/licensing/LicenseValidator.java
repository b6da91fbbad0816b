package com.google.android.vending.licensing;

import android.util.Log;

import java.security.PublicKey;

/**
 * Stand-in for the licensing library's LicenseValidator (com.google.android.vending.licensing).
 * The licence server stand-in always refuses, so every answer counts as not licensed.
 */
class LicenseValidator {
    static final int NOT_LICENSED = 0x1;

    void verify(PublicKey publicKey, int responseCode, String signedData, String signature) {
        Log.i("LicenseValidator", "Response " + responseCode + ": not licensed.");
    }
}
