package com.melrolio.dragon.xapk;

/**
 * The app's expansion file download service: the downloader library's service, which
 * DownloaderReceiver starts when a download is still needed.
 */
public class DownloaderService extends com.google.android.vending.expansion.downloader.impl.DownloaderService {
}
