package com.android.vending.expansion.zipfile;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the expansion zip file library (com.android.vending.expansion.zipfile), read with java.util.zip.
 * An entry's name, CRC32 and lengths.
 */
public class ZipEntryRO {
    final ZipFile zip;
    final ZipEntry entry;
    public final String mFileName;
    public final long mCRC32;
    public final long mCompressedLength;
    public final long mUncompressedLength;

    ZipEntryRO(ZipFile zip, ZipEntry entry) {
        this.zip = zip;
        this.entry = entry;
        mFileName = entry.getName();
        mCRC32 = entry.getCrc();
        mCompressedLength = entry.getCompressedSize();
        mUncompressedLength = entry.getSize();
    }

    /** The zip file that holds the entry. */
    public String getZipFileName() {
        return zip.getName();
    }
}
