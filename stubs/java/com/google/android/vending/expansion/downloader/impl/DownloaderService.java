package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * The download service that an app extends. It downloads nothing and stops at once.
 */
public abstract class DownloaderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
