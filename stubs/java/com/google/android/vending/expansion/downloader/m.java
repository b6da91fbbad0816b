package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader,
 * names as in the obfuscated build the app was made against). It downloads nothing: no network.
 * The downloader client (the library's IDownloaderClient).
 */
public interface m {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
