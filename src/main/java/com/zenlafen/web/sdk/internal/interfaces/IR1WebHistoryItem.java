package com.zenlafen.web.sdk.internal.interfaces;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * An entry of IR1WebBackForwardList, as returned by getItemAtIndex and getCurrentItem.
 */
public interface IR1WebHistoryItem {
    /** * Returns the URL of the page represented by this history item. This may
     * differ from the original URL if a page performed a client redirect
     *
     * @return the URL of the page represented by this history item
     */
    String getUrl();

    /** * Gets the original URL of the page represented by this history item.
     *
     * @return the URL of the page's first request
     */
    String getOriginalUrl();

    /** * Returns the title of the page represented by this history item.
     *
     * @return the title of the page represented by this history item
     */
    String getTitle();

    /** * Gets the favicon of the page represented by this item. If the
     * favicon
     * is unavailable, this method will return {@code null}.
     *
     * @return the favicon {@link Bitmap} or {@code null}
     */
    @Nullable
    Bitmap getFavicon();
}
