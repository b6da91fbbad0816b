package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the expansion zip file library (com.android.vending.expansion.zipfile), read with java.util.zip.
 * The entries of several zip files, a later file's entry
 * replacing an earlier one of the same name.
 */
public class ZipResourceFile {
    private final LinkedHashMap<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

    ZipResourceFile(List<File> files) throws IOException {
        for (File file : files) {
            ZipFile zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> e = zip.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                if (!entry.isDirectory()) {
                    entries.put(entry.getName(), new ZipEntryRO(zip, entry));
                }
            }
        }
    }

    /** All entries. */
    public ZipEntryRO[] getAllEntries() {
        return entries.values().toArray(new ZipEntryRO[0]);
    }

    /** The uncompressed data of an entry, or null if there is none of that name. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntryRO entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        return entry.zip.getInputStream(entry.entry);
    }
}
