package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the expansion zip file library (com.android.vending.expansion.zipfile, names as in
 * the obfuscated build the app was made against), read with java.util.zip.
 * The library's APKExpansionSupport.
 */
public class a_2 {
    /** The main and patch expansion files (a version of 0 or below is left out) as one zip resource file. */
    public static b b(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        if (mainVersion > 0) {
            addIfExists(files, new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, true, mainVersion)));
        }
        if (patchVersion > 0) {
            addIfExists(files, new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, false, patchVersion)));
        }
        return new b(files);
    }

    private static void addIfExists(ArrayList<File> files, File file) {
        if (file.isFile()) {
            files.add(file);
        }
    }
}
