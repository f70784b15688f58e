/*
 * Describes a resource request passed to client callbacks: URL, method, headers, frame, redirect
 * and gesture flags.
 */
package com.zenlafen.web.sdk.webkit;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
