/*
 * Responds to any broadcast it receives by logging the action and asking the expansion-file
 * downloader library to start DownloaderService if a download is still required. A
 * NameNotFoundException from that check is printed and otherwise ignored.
 */
package com.melrolio.dragon.xapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.melrolio.util.Logger;

public class DownloaderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("XAPK", "action=" + intent.getAction());
        try {
            Logger.info("XAPK", "start Download Service");
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, DownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
