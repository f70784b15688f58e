/*
 * Gives every OnDownloadListener callback an empty body; since the class is abstract it must be
 * subclassed even when nothing is overridden, and any status left alone is silently dropped.
 */
package com.lorvodex.download.downloader;

import com.lorvodex.download.downloader.request.DownloadRequest;

/**
 * Empty listener, so subclasses override only the statuses they care about.
 */
public abstract class OnDownloadListenerAdapter implements OnDownloadListener {

    @Override
    public void onWait(DownloadRequest request) {
    }

    @Override
    public void onStart(DownloadRequest request) {
    }

    @Override
    public void onSpeedLimited(DownloadRequest request) {
    }

    @Override
    public void onConnected(DownloadRequest request) {
    }

    /**
     * Progress is ignored unless overridden; a subclass wanting a percentage computes soFarBytes *
     * 100 / totalBytes itself, e.g. 512 of 2048 bytes gives 25.
     */
    @Override
    public void onProgress(DownloadRequest request, long soFarBytes, long totalBytes) {
    }

    @Override
    public void onPause(DownloadRequest request) {
    }

    @Override
    public void onCancel(DownloadRequest request) {
    }

    @Override
    public void onCompleted(DownloadRequest request) {
    }

    @Override
    public void onError(DownloadRequest request) {
    }

    @Override
    public void onSuccess(DownloadRequest request) {
    }

    /**
     * onFailed and onError are separate callbacks, so overriding one does not cover the other.
     */
    @Override
    public void onFailed(DownloadRequest request) {
    }
}
