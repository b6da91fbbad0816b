package com.melrolio.dragon.xapk;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * 资源下载客户端。
 */
public interface XapkDownloaderClient extends IDownloaderClient {
}
