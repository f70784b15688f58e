package com.zenlafen.web.sdk.internal.interfaces;

import androidx.annotation.Nullable;

public interface IR1WebBackForwardList {
    int getCurrentIndex();

    /**
     * index is expected to lie between 0 and getSize() - 1.
     */
    IR1WebHistoryItem getItemAtIndex(int index);

    int getSize();

    /**
     * Gets the history item at the current index.
     *
     * @return the {@link IR1WebHistoryItem} at the current index or
     *         {@code null}
     */
    @Nullable
    IR1WebHistoryItem getCurrentItem();
}
