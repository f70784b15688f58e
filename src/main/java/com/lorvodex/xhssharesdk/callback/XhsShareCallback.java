package com.lorvodex.xhssharesdk.callback;

/** Result of a note share handed to another app. */
public interface XhsShareCallback {
    void onSuccess(String sessionId);

    void onError(String sessionId, int errorCode, String errorMessage, Throwable e);

    void onError2(String sessionId, int errorCode, int subCode, String errorMessage, Throwable e);
}
