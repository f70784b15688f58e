/*
 * StickyListHeadersListView that holds what its scroll listener class reads and writes: the
 * near-end flag, the last-item listener and a list of scroll listeners to forward to, which is
 * skipped when null.
 */
package com.lorvodex.widgets;

import android.widget.AbsListView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.widgets.recyclerviewwidget.OnLastItemVisibleListener;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LoadMoreStickyListView extends StickyListHeadersListView {
    public boolean nearLastItem;
    public OnLastItemVisibleListener lastItemListener;

    public List<AbsListView.OnScrollListener> scrollListeners;

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, LoadMoreStickyListView.class, 54988)) {
            return;
        }
        lastItemListener = listener;
    }

    protected LoadMoreStickyListView() {
        super(null);
    }
}
