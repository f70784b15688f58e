/*
 * registerApp calls onSuccess after storing the key, or onError with -1 for an empty key.
 */
package com.lorvodex.xhssharesdk.callback;

/** Result of XhsShareSdk.registerApp. */
public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, Exception exception);
}
