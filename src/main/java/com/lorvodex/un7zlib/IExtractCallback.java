package com.lorvodex.un7zlib;

/**
 * Progress and outcome of one Z7Extractor run: onStart first, then the entry count, one
 * onProgress per file written, and finally either onSucceed or onError.
 */
public interface IExtractCallback {
    void onStart();

    void onGetFileNum(int fileNum);

    void onProgress(String name, String path, long size);

    void onSucceed();

    void onError(int errorCode, String message);
}
