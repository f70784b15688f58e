/*
 * Bridges a downloader's callbacks to an optional R1CoreListener. Progress is logged and
 * forwarded. Error and finish each release the held file lock and stream, report the outcome with
 * code 101 or 100 and the time elapsed since startTimeMillis, and then notify the listener. On
 * finish, when auto-install is enabled, targetFile is passed to R1SdkManager.installR1Core with
 * the same listener.
 */
package com.zenlafen.web.sdk.core_updater;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.FileUtils2;
import com.zenlafen.web.sdk.R1CoreListener;
import com.zenlafen.web.sdk.R1SdkManager;
import com.zenlafen.web.sdk.utils.R1Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

public class CoreDownloadCallback implements IDownloader.DownloadCallback {
    public final R1CoreListener listener;
    /**
     * The file lock and its stream are released together on either terminal callback, never on
     * progress.
     */
    public final FileLock lock;
    public final FileOutputStream stream;
    public final long startTimeMillis;
    public final Context context;
    public final File targetFile;

    public CoreDownloadCallback(@Nullable R1CoreListener listener, FileLock lock, FileOutputStream stream, long startTime, Context context, File targetFile) {
        this.listener = listener;
        this.lock = lock;
        this.stream = stream;
        this.startTimeMillis = startTime;
        this.context = context;
        this.targetFile = targetFile;
    }

    @Override
    public final void onProgress(int progress) {
        R1Log.d("CoreDownloader", "Download progress: " + progress);
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
    }

    @Override
    public final void onError(@Nullable String errorMsg) {
        R1Log.e("CoreDownloader", "Download error: " + errorMsg);
        FileUtils2.releaseLockAndCloseStream(lock, stream);
        DownloadReporter.reportDownloadResult(101, startTimeMillis, errorMsg);
        if (listener != null) {
            listener.onDownloadFinish(101);
        }
    }

    @Override
    public final void onFinished(@Nullable String targetAbsolutePath) {
        R1Log.i("CoreDownloader", "Download finished: " + targetAbsolutePath);
        FileUtils2.releaseLockAndCloseStream(lock, stream);
        DownloadReporter.reportDownloadResult(100, startTimeMillis, null);
        if (listener != null) {
            listener.onDownloadFinish(100);
        }
        // Installation is called after onDownloadFinish(100), so the listener hears the finish
        // first. It uses targetFile, not the path the downloader reported.
        if (R1SdkManager.isAutoInstallR1Core()) {
            R1SdkManager.installR1Core(context, targetFile, listener);
        }
    }
}
