/*
 * Downloads missing expansion files through the system DownloadManager, from a base URL set with
 * setBaseUrl into a local directory. getStatus returns 0 when no file list is configured, 1 when
 * any file is missing or has the wrong length, and 2 when every file matches. startDownload
 * enqueues work only while the status is 1 and skips files that are already complete. With debug
 * logging on, each enqueued file also gets a DownloadMonitor thread.
 */
package com.melrolio.expansion;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.melrolio.dragon.GameManager;
import com.melrolio.util.Logger;

import java.io.File;

public class XapkDownloader {
	
	private static String baseUrl;
	private static String[] fileNames;
	private static int[] fileSizes;
	private static File directory;
	
	public static int getStatus() {
		if ((fileNames == null) || (fileNames.length == 0)
				|| (fileSizes == null) || (fileSizes.length == 0)) {
			return 0;
		}
		for (int i = 0; i < fileNames.length; ++i) {
			File file = getLocalFile(fileNames[i]);
			// A file counts as complete only if it exists and its length equals the expected size
			// exactly.
			if (file.exists() && file.length() == fileSizes[i]) {
				continue;
			}
			return 1;
		}
		return 2;
	}
	
	public static void startDownload(Context context, int apiLevel) {
		// DownloadManager first appeared in API level 9, so older devices return here.
		if (apiLevel < 9) { //android 2.3
			Logger.debug("XAPK", "API Level = " + apiLevel);
			Logger.debug("XAPK", "UNSUPPORT XAPK");
			return;
		}
		// Nothing is done without a base URL, or when files are unconfigured (status 0) or already
		// complete (status 2).
		if ((baseUrl == null) || (baseUrl.length() == 0) || (getStatus() != 1)) {
			return;
		}
		
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < fileNames.length; ++i) {
        	File file = getLocalFile(fileNames[i]);
        	if (file.exists() && file.length() == fileSizes[i]) {
        		continue;
        	}
        	// Parent directories are created so DownloadManager can write to the destination file.
        	getLocalFile(fileNames[i]).getParentFile().mkdirs();
			// The URL is plain concatenation of base and file name, so the base URL must end with
			// its own separator.
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(baseUrl + fileNames[i]));
			// The download may use both mobile data and Wi-Fi.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setShowRunningNotification(false);
			request.setVisibleInDownloadsUi(false);
			request.setDestinationUri(Uri.fromFile(getLocalFile(fileNames[i])));
			Logger.debug("XAPK", "start download " + baseUrl + fileNames[i]);
			long id = dm.enqueue(request);
			if (GameManager.debugLog) {
				// A monitor is started only when debug logging is on.
				new DownloadMonitor(dm, id, fileNames[i], fileSizes[i]).start();
			}
        }
	}
	
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}
	
	private static File getLocalFile(String name) {
		return new File(directory, name);
	}
	
}
