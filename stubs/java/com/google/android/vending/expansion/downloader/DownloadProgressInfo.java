package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader,
 * names as in the obfuscated build the app was made against). It downloads nothing: no network.
 * Download progress, in bytes, milliseconds and bytes per millisecond.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
