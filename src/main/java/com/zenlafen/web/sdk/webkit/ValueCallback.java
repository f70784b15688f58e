package com.zenlafen.web.sdk.webkit;

/**
 * Receives a value asynchronously; it is a system ValueCallback too, so the same callback serves
 * the R1 kernel and the system WebView.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
