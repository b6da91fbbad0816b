/*
 * Background thread that polls the system DownloadManager every 2 seconds for one enqueued
 * download. It logs progress until the download fails, succeeds, reaches the expected byte count,
 * or the query returns no cursor. It only writes to the log and reports nothing back to other
 * code.
 */
package com.melrolio.expansion;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.SystemClock;

import com.melrolio.util.Logger;

class DownloadMonitor extends Thread {
	
	private final DownloadManager downloadManager;
	private final long downloadId;
	private final String fileName;
	private final int expectedSize;
	
	DownloadMonitor(DownloadManager dm, long id, String name, int size) {
		downloadManager = dm;
		downloadId = id;
		fileName = name;
		expectedSize = size;
	}

	@Override
	public void run() {
		boolean done = false;
		while (!done) {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor == null) {
            	Logger.debug("XAPK", fileName + " not exist");
            	done = true;
            } else {
	            // Only the first row is read, since the query filters on a single download id.
	            cursor.moveToFirst();
	            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
	            long downloadedSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	            if (status == DownloadManager.STATUS_FAILED) {
	            	int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
	            	Logger.debug("XAPK", fileName + "    Failed, reason=" + reason);
	            	done = true;
	            } else {
	            	// Stops once the bytes match the expected size or the status is successful; at
	            	// 1024 of 2048 bytes with a running status it keeps polling.
	            	done = (downloadedSize == expectedSize) || (status == DownloadManager.STATUS_SUCCESSFUL);
	            	Logger.debug("XAPK", fileName + "    " + downloadedSize + "/" + expectedSize + " bytes");
	            }
	            cursor.close();
            }
            // Sleeps even on the final pass, so the thread ends up to 2 seconds after finishing.
            SystemClock.sleep(2000);
		}
	}

}
