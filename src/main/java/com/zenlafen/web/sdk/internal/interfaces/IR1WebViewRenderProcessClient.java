package com.zenlafen.web.sdk.internal.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.webkit.WebViewRenderProcess;

/**
 * This interface is used to notify the host application about the responsiveness of the WebView's Renderer process.
 */
public interface IR1WebViewRenderProcessClient {
    /**
     * Called when the Renderer process is unresponsive.
     *
     * @param view     The WebView whose Renderer process is unresponsive.
     * @param renderer The Renderer instance, may be null.
     */
    void onRenderProcessUnresponsive(@NonNull IR1WebViewBase view, @Nullable WebViewRenderProcess renderer);

    /**
     * Called when the Renderer process is responsive again.
     *
     * @param view     The WebView whose Renderer process have been unresponsive, now is responsive again.
     * @param renderer The {@link WebViewRenderProcess} instance, may be null.
     */
    void onRenderProcessResponsive(@NonNull IR1WebViewBase view, @Nullable WebViewRenderProcess renderer);
}
