/*
 * Lets a caller follow a download request through its lifecycle; every callback receives the
 * request itself, so one listener can serve several requests and tell them apart. onProgress alone
 * also carries the downloaded and total byte counts.
 */
package com.lorvodex.download.downloader;

import com.lorvodex.download.downloader.request.DownloadRequest;

/**
 * Receives the status changes of a request, one method per status (see StatusDeliveryImpl).
 */
public interface OnDownloadListener {

    void onWait(DownloadRequest request);

    void onStart(DownloadRequest request);

    void onSpeedLimited(DownloadRequest request);

    void onConnected(DownloadRequest request);

    void onProgress(DownloadRequest request, long soFarBytes, long totalBytes);

    void onPause(DownloadRequest request);

    void onCancel(DownloadRequest request);

    void onCompleted(DownloadRequest request);

    void onError(DownloadRequest request);

    void onSuccess(DownloadRequest request);

    void onFailed(DownloadRequest request);
}
