/*
 * Contract for fetching url, with an expected md5, into targetAbsolutePath, reporting progress and
 * then finish or error through DownloadCallback.
 */
package com.zenlafen.web.sdk.core_updater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IDownloader {

    interface DownloadCallback {
        void onProgress(int progress);

        void onFinished(@Nullable String targetAbsolutePath);

        void onError(@Nullable String errorMsg);
    }

    void download(String url, String md5, @NonNull String targetAbsolutePath, DownloadCallback downloadCallback);

}
