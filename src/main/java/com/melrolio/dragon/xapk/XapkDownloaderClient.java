package com.melrolio.dragon.xapk;

import com.google.android.vending.expansion.downloader.m;

/**
 * 资源下载客户端。
 */
public interface XapkDownloaderClient extends m {
}
