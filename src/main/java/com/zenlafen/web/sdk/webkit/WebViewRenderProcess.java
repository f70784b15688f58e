package com.zenlafen.web.sdk.webkit;

/**
 * The render process behind a WebView.
 */
public interface WebViewRenderProcess {
    boolean terminate();
}
