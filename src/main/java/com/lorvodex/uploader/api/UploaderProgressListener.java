package com.lorvodex.uploader.api;

/**
 * Told the progress of one upload, from 0 to 1.
 */
public interface UploaderProgressListener {
    void onProgress(double percent);
}
