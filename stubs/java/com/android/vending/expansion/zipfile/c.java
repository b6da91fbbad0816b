package com.android.vending.expansion.zipfile;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the expansion zip file library (com.android.vending.expansion.zipfile, names as in
 * the obfuscated build the app was made against), read with java.util.zip.
 * The library's ZipEntryRO: b = name, g = CRC32, h = compressed length, i = uncompressed length.
 */
public class c {
    final ZipFile zip;
    final ZipEntry entry;
    public final String b;
    public final long g;
    public final long h;
    public final long i;

    c(ZipFile zip, ZipEntry entry) {
        this.zip = zip;
        this.entry = entry;
        b = entry.getName();
        g = entry.getCrc();
        h = entry.getCompressedSize();
        i = entry.getSize();
    }

    /** The zip file that holds the entry. */
    public String d() {
        return zip.getName();
    }
}
