package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * Download progress, in bytes, milliseconds and bytes per millisecond.
 */
public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;
}
