/*
 * Downloader contract: fetch a URL to a save path at a priority, optionally forcing a re-download,
 * and report progress or errors and then completion through the nested callback.
 */
package com.dalvario.utils.network;

import com.dalvario.utils.PredyPreLoader;

public interface IPredyDownloader {
    void startDownload(String url, String savePath, PredyPreLoader.RequestPriority priority, IPredyDownloaderCallback callback, boolean forceReDownload);
    int getRunningCount();

    interface IPredyDownloaderCallback {
        void onProgress(String url, String savePath, String error, long total);

        void onFinished(String url, String savePath);
    }
}
