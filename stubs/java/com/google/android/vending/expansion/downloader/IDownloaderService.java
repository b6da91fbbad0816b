package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader,
 * names as in the obfuscated build the app was made against). It downloads nothing: no network.
 * The download service as the client sees it.
 */
public interface IDownloaderService {
}
