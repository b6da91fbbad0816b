package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * The downloader client.
 */
public interface IDownloaderClient {
    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
