/*
 * Callbacks for a download: one per received chunk, returning a boolean, and one on failure.
 */
package com.dalvario.utils.network;

public interface IDownloaderCallback {
    boolean onChunk(String url, String path, int length, long total);

    void onError(String error);
}
