package com.lorvodex.uploader.api;

/**
 * Told how one file upload goes: started, the token it got, progress (0 to 100), and then either
 * its result or a failure code with a message; multipart uploads also report their set-up.
 */
public interface UploaderResultListener {

    default void onStart() {
    }

    void onSuccess(UploaderResult result);

    void onFailed(String errCode, String errMsg);

    default void onProgress(double percent) {
    }

    default void onTokenAccessed(MixedToken mixedToken) {
    }

    default void onMultiUploaderInit(boolean isSuccess) {
    }
}
