package com.zenlafen.web.sdk.webkit;

/**
 * Told when the page asks to download content it cannot show.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
