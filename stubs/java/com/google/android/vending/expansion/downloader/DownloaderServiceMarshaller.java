package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 */
public class DownloaderServiceMarshaller {
    public static IDownloaderService CreateProxy(Messenger messenger) {
        return new Proxy();
    }

    private static class Proxy implements IDownloaderService {
    }
}
