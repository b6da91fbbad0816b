package com.melrolio.dragon.xapk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 游戏资源辅助类。
 */
public class XapkResourceHelper {
    /**
     * @return Full path of the specified file under the application's files directory.
     */
    public static String getFilePath(Context context, String fileName) {
        // For example, a files directory of /data/x/files and the name "a.bin" give
        // "/data/x/files/a.bin".
        return context.getFilesDir().getAbsolutePath() + File.separatorChar + fileName;
    }

    /**
     * Set game resource state.
     *
     * @param isReady true if game resource ready, false otherwise
     */
    public static void setResourceReady(Context context, boolean isReady) {
        // Mode 0 is the private mode. The file and key names must match isResourceReady.
        SharedPreferences.Editor editor = context
                .getSharedPreferences("RESOURCE_STATE", 0).edit();
        editor.putBoolean("IS_READY", isReady);
        // commit writes synchronously. Its boolean result is ignored.
        editor.commit();
    }

    /**
     * @return Whether there are game resource ready to use, true if ready, false otherwise.
     */
    public static boolean isResourceReady(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "RESOURCE_STATE", 0);
        return prefs.getBoolean("IS_READY", false);
    }

    /**
     * Verifies that the expansion file of the given version exists with the expected size.
     *
     * @return true if the file passes or no version is given
     */
    public static boolean verifyExpansion(Context context, boolean isMainFile, int fileVersion, long fileSize) {
        // A version of 0 or below skips the check and counts as a pass.
        if (fileVersion > 0) {
            String fileName = Helpers.getExpansionAPKFileName(context, isMainFile, fileVersion);
            // The true argument asks the library to delete a file whose size does not match.
            if (!Helpers.doesFileExist(context, fileName, fileSize, true)) {
                return false;
            }
        }
        return true;
    }

    public static File getFile(Context context, String fileName) {
        return new File(getFilePath(context, fileName));
    }

    public static OutputStream openOutputStream(Context context, String filename) throws FileNotFoundException {
        File outputFile = getFile(context, filename);
        // FileOutputStream truncates an existing file. The caller must close the stream so the
        // buffer is flushed.
        return new BufferedOutputStream(new FileOutputStream(outputFile));
    }

}
