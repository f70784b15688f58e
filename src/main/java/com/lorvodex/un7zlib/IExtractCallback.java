package com.lorvodex.un7zlib;

/**
 * Hears one 7z extraction through, in order: start, number of entries, each file written, and
 * then either success or the error that stopped it.
 */
public interface IExtractCallback {
    void onStart();

    void onGetFileNum(int fileNum);

    void onProgress(String name, String extractPath, long size);

    void onSucceed();

    void onError(int retCode, String errorMsg);
}
