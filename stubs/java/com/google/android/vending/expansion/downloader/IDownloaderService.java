package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * The download service as the client sees it.
 */
public interface IDownloaderService {
}
