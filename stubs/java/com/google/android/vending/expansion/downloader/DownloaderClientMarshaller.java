package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * No download service is started; whoever plays the service's part (a test) reports
 * states and progress to the client connected now with reportState / reportProgress.
 */
public class DownloaderClientMarshaller {
    /** Nothing to download: the service is not started. */
    public static final int NO_DOWNLOAD_REQUIRED = 0;

    private static IDownloaderClient connected;

    public static IStub CreateStub(IDownloaderClient client, Class<?> downloaderService) {
        return new Stub(client);
    }

    /** The service reports a download state (the library's IDownloaderClient.STATE_* numbers). */
    public static void reportState(int newState) {
        if (connected != null) {
            connected.onDownloadStateChanged(newState);
        }
    }

    public static void reportProgress(DownloadProgressInfo progress) {
        if (connected != null) {
            connected.onDownloadProgress(progress);
        }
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
        private final IDownloaderClient client;

        Stub(IDownloaderClient client) {
            this.client = client;
        }

        public void connect(Context context) {
            connected = client;
        }

        public void disconnect(Context context) {
            if (connected == client) {
                connected = null;
            }
        }
    }
}
