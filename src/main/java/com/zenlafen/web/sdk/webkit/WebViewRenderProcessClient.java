package com.zenlafen.web.sdk.webkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told when a WebView's render process stops or starts answering again.
 */
public interface WebViewRenderProcessClient {
    void onRenderProcessUnresponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer);

    void onRenderProcessResponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer);
}
