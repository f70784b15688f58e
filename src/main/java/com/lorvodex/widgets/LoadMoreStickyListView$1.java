/*
 * Scroll listener that passes each callback, in list order, to every listener in
 * LoadMoreStickyListView's scrollListeners, and keeps nearLastItem current. onScrollStateChanged
 * fires the last-item listener before forwarding.
 */
package com.lorvodex.widgets;

import android.widget.AbsListView;

import com.lorvodex.robust.PatchProxy;

public class LoadMoreStickyListView$1 implements AbsListView.OnScrollListener {
    public LoadMoreStickyListView listView;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (PatchProxy.proxyVoid4Para(view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount), this,
                LoadMoreStickyListView$1.class, 54970)) {
            return;
        }
        // forward
        if (listView.scrollListeners != null) {
            for (AbsListView.OnScrollListener scrollListener : listView.scrollListeners) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
        // True when fewer than two items lie past the visible window: 10 total, first 7 and 3
        // visible gives 0.
        listView.nearLastItem = totalItemCount - firstVisibleItem - visibleItemCount < 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxyVoid2Para(view, new Integer(scrollState), this, LoadMoreStickyListView$1.class, 54966)) {
            return;
        }
        // Fires on every state change while the flag is set, so a gesture passing through several
        // states can notify more than once.
        if (listView.nearLastItem && listView.lastItemListener != null) {
            listView.lastItemListener.onLastItemVisible();
        }
        // forward
        if (listView.scrollListeners != null) {
            for (AbsListView.OnScrollListener scrollListener : listView.scrollListeners) {
                scrollListener.onScrollStateChanged(view, scrollState);

            }
        }
    }
}
