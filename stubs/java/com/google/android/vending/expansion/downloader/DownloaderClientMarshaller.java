package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader,
 * names as in the obfuscated build the app was made against). It downloads nothing: no network.
 * No download service is started, so the client is never connected and gets no state.
 */
public class DownloaderClientMarshaller {
    /** Nothing to download: the service is not started. */
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    public static IStub CreateStub(m client, Class<?> downloaderService) {
        return new Stub();
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return NO_DOWNLOAD_REQUIRED;
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        return NO_DOWNLOAD_REQUIRED;
    }

    private static class Stub implements IStub {
        public void a(Context context) {
        }

        public void b(Context context) {
        }
    }
}
