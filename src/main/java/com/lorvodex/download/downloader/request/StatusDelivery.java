/*
 * Single-method callback contract through which a DownloadRequest is handed over for status
 * delivery.
 */
package com.lorvodex.download.downloader.request;

public interface StatusDelivery {
    // 下载状态回调
    void deliver(DownloadRequest request);
}
