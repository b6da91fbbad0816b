/*
 * Runs off the main thread to copy each entry of the app's expansion zip through the stream
 * XapkResourceHelper opens for that entry's name, checking each entry's CRC-32 as it goes. The
 * framework's doInBackground calls doVerify, and onPostExecute passes the Boolean result to
 * onVerifyDone. onVerifyDone records readiness and then calls the activity's onValidated.
 * onPreExecute sets the status text before any work starts. The first mismatch or IOException
 * stops the whole run with false.
 */
package com.melrolio.dragon;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.android.vending.expansion.zipfile.ZipEntryRO;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.melrolio.dragon.xapk.XapkResourceHelper;
import com.melrolio.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

class ExpansionVerifyTask extends AsyncTask {
    final DragonLogoActivity activity;

    ExpansionVerifyTask(DragonLogoActivity activity) {
        this.activity = activity;
    }

    /**
     * 逐个复制扩展包中的文件，并校验CRC
     */
    protected Boolean doVerify(Object... params) {
        try {
            ZipResourceFile zipFile = APKExpansionSupport.getAPKExpansionZipFile(this.activity, 10, -1);
            ZipEntryRO[] entries = zipFile.getAllEntries();
            long totalProgress = 0L;

            for (ZipEntryRO entry : entries) {
                totalProgress += entry.mCompressedLength;
            }

            // A 256 KiB buffer limits how much memory each read uses, whatever the entry's size.
            byte[] buffer = new byte[262144];

            for (ZipEntryRO entry : entries) {
                Logger.debug("XAPK", "validate " + entry.mFileName, new Object[0]);
                // Entries whose mCRC32 is -1 are neither copied nor checked.
                if(-1L != entry.mCRC32) {
                    long size = entry.mUncompressedLength;
                    CRC32 crc = new CRC32();
                    OutputStream os = XapkResourceHelper.openOutputStream(this.activity, entry.mFileName);
                    DataInputStream in = null;

                    try {
                        in = new DataInputStream(zipFile.getInputStream(entry.mFileName));
                        SystemClock.uptimeMillis();

                        while(size > 0L) {
                            // Reads at most one buffer per pass, so a 600000-byte entry is read as
                            // 262144, then 262144, then 75712 bytes.
                            int bufferSize = (int) (size > buffer.length ? buffer.length : size);
                            // If the entry holds fewer bytes than its recorded size, readFully
                            // throws EOFException, an IOException, and the run fails.
                            in.readFully(buffer, 0, bufferSize);
                            // The CRC is fed exactly the bytes that are written out, so the check
                            // covers what was copied.
                            crc.update(buffer, 0, bufferSize);
                            os.write(buffer, 0, bufferSize);
                            size -= bufferSize;
                        }

                        os.flush();
                        // Compares the 32-bit value from getValue with the stored mCRC32. The
                        // first mismatch returns false, and later entries are not checked.
                        if(crc.getValue() != entry.mCRC32) {
                            Logger.debug("XAPK", "CRC does not match for entry: " + entry.mFileName);
                            Logger.debug("XAPK", "In file: " + entry.getZipFileName());
                            return Boolean.valueOf(false);
                        }
                    } finally {
                        // Both streams are closed on success, mismatch or exception; a failure
                        // while closing also reaches the outer catch as an IOException.
                        if(null != in) {
                            in.close();
                        }

                        if(null != os) {
                            os.close();
                        }

                    }
                }
            }
        } catch (IOException e) {
            // Any IOException, whether from opening the zip, reading or closing, is logged and
            // turned into a false result.
            Logger.log("XAPK", "Failed ", e);
            return Boolean.valueOf(false);
        }

        return Boolean.valueOf(true);
    }

    /**
     * Runs on the main thread, and readiness is stored before the activity is notified.
     */
    protected void onVerifyDone(Boolean values) {
        XapkResourceHelper.setResourceReady(this.activity, values.booleanValue());
        this.activity.onValidated(values.booleanValue());
        super.onPostExecute(values);
    }

    protected void onVerifyProgress(DownloadProgressInfo... values) {
        this.activity.onDownloadProgress(values[0]);
        super.onProgressUpdate(values);
    }

    /**
     * Worker-thread entry point; because the task uses raw types, the Boolean from doVerify is
     * returned as an Object.
     */
    protected Object doInBackground(Object... params) {
        return this.doVerify(params);
    }

    protected void onPostExecute(Object values) {
        this.onVerifyDone((Boolean) values);
    }

    /**
     * Runs on the main thread before doInBackground, so the status text changes before
     * verification begins.
     */
    protected void onPreExecute() {
        this.activity.statusText.setText(R.string.text_verifying_download);
        super.onPreExecute();
    }

    protected void onProgressUpdate(Object... values) {
        this.onVerifyProgress((DownloadProgressInfo[])values);
    }
}
