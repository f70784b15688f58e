/*
 * Default service worker client that intercepts nothing: it returns null for every request, and
 * subclasses override shouldInterceptRequest to supply a response.
 */
package com.zenlafen.web.sdk.webkit;

import androidx.annotation.Nullable;

public class ServiceWorkerClient {
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        return null;
    }
}
