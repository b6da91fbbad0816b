package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the expansion-file downloader library (com.google.android.vending.expansion.downloader). It downloads nothing: no network.
 * Expansion files are looked for in the app's obb folder on the shared storage, as the library does.
 */
public class Helpers {
    /** The text of a download state; the stand-in has no texts of its own, so one text serves for every state. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        return android.R.string.unknownName;
    }

    /** Speed in KB/s from bytes per millisecond. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Time remaining as h:mm or m:ss. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d", seconds / 3600, seconds / 60 % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Progress as "x.xxMB/y.yyMB". */
    public static String a(long overallProgress, long overallTotal) {
        if (overallTotal == 0) {
            return "";
        }
        return String.format(Locale.US, "%.2fMB/%.2fMB", overallProgress / (1024.0f * 1024.0f),
                overallTotal / (1024.0f * 1024.0f));
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** The app's obb folder: Android/obb/<package> on the shared storage. */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    /** Whether the file is in the obb folder with this size; a file of another size is deleted if asked. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File fileForNewFile = new File(getSaveFilePath(c), fileName);
        if (fileForNewFile.exists()) {
            if (fileForNewFile.length() == fileSize) {
                return true;
            }
            if (deleteFileOnMismatch) {
                fileForNewFile.delete();
            }
        }
        return false;
    }
}
