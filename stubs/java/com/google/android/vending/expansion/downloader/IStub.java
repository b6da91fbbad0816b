package com.google.android.vending.expansion.downloader;

import android.content.Context;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * The client's connection to the download service.
 */
public interface IStub {
    void connect(Context context);

    void disconnect(Context context);
}
