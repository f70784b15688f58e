package com.zenlafen.web.sdk.webkit;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.zenlafen.web.sdk.internal.interfaces.IR1WebBackForwardList;
import com.zenlafen.web.sdk.internal.interfaces.IR1WebHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of a WebView's history, taken from the R1 kernel's list or the system WebView's.
 * init returns null for a null list.
 */
public class WebBackForwardList {
    private final List<WebHistoryItem> mItems = new ArrayList<>();
    private int mCurrentIndex = -1;

    @Nullable
    public static WebBackForwardList init(@Nullable IR1WebBackForwardList list) {
        if (list == null) {
            return null;
        }
        WebBackForwardList result = new WebBackForwardList();
        for (int i = 0; i < list.getSize(); i++) {
            IR1WebHistoryItem item = list.getItemAtIndex(i);
            result.mItems.add(item == null ? null
                    : new WebHistoryItem(item.getUrl(), item.getOriginalUrl(), item.getTitle(), item.getFavicon()));
        }
        result.mCurrentIndex = list.getCurrentIndex();
        return result;
    }

    @Nullable
    public static WebBackForwardList init(@Nullable android.webkit.WebBackForwardList list) {
        if (list == null) {
            return null;
        }
        WebBackForwardList result = new WebBackForwardList();
        for (int i = 0; i < list.getSize(); i++) {
            android.webkit.WebHistoryItem item = list.getItemAtIndex(i);
            result.mItems.add(item == null ? null
                    : new WebHistoryItem(item.getUrl(), item.getOriginalUrl(), item.getTitle(), item.getFavicon()));
        }
        result.mCurrentIndex = list.getCurrentIndex();
        return result;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getSize() {
        return mItems.size();
    }

    @Nullable
    public WebHistoryItem getItemAtIndex(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    @Nullable
    public WebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    /**
     * One entry of the history.
     */
    public static class WebHistoryItem {
        private final String mUrl;
        private final String mOriginalUrl;
        private final String mTitle;
        private final Bitmap mFavicon;

        WebHistoryItem(String url, String originalUrl, String title, Bitmap favicon) {
            mUrl = url;
            mOriginalUrl = originalUrl;
            mTitle = title;
            mFavicon = favicon;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getOriginalUrl() {
            return mOriginalUrl;
        }

        public String getTitle() {
            return mTitle;
        }

        @Nullable
        public Bitmap getFavicon() {
            return mFavicon;
        }
    }
}
