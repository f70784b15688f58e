/*
 * Scroll listener that forwards each callback to the owning LoadMoreListView's optional
 * scrollListener and tracks whether the list is within two items of its end. onScroll updates the
 * shared nearLastItem flag, and onScrollStateChanged reads it, notifying the last-item listener
 * before forwarding.
 */
package com.lorvodex.widgets;

import android.widget.AbsListView;

import com.lorvodex.robust.PatchProxy;

public class LoadMoreListView$1 implements AbsListView.OnScrollListener {
    public LoadMoreListView listView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount) {
        if (PatchProxy.proxyVoid4Para(view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount), this,
                LoadMoreListView$1.class, 54924)) {
            return;
        }
        // forward
        if (listView.scrollListener != null) {
            listView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts the items after the visible window: with 20 items, first visible 15 and 4
        // visible, 20-15-4 = 1, so the flag becomes true.
        listView.nearLastItem = totalItemCount - firstVisibleItem - visibleItemCount < 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxyVoid2Para(view, new Integer(scrollState), this, LoadMoreListView$1.class, 54923)) {
            return;
        }
        if (listView.nearLastItem && listView.lastItemListener != null) {
            listView.lastItemListener.onLastItemVisible();
        }
        // forward
        if (listView.scrollListener != null) {
            listView.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
