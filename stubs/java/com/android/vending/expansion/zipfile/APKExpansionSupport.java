package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the expansion zip file library (com.android.vending.expansion.zipfile), read with java.util.zip.
 */
public class APKExpansionSupport {
    /** The main and patch expansion files (a version of 0 or below is left out) as one zip resource file. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
        ArrayList<File> files = new ArrayList<File>();
        if (mainVersion > 0) {
            addIfExists(files, new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, true, mainVersion)));
        }
        if (patchVersion > 0) {
            addIfExists(files, new File(Helpers.getSaveFilePath(ctx), Helpers.getExpansionAPKFileName(ctx, false, patchVersion)));
        }
        return new ZipResourceFile(files);
    }

    private static void addIfExists(ArrayList<File> files, File file) {
        if (file.isFile()) {
            files.add(file);
        }
    }
}
