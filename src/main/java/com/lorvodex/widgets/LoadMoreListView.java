/*
 * ListView that holds the state its scroll listener class works with: a near-end flag, an optional
 * last-item listener and an optional scroll listener that callbacks are forwarded to.
 */
package com.lorvodex.widgets;

import android.widget.ListView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.widgets.recyclerviewwidget.OnLastItemVisibleListener;

public class LoadMoreListView extends ListView {

    public boolean nearLastItem;
    public OnLastItemVisibleListener lastItemListener;
    public OnScrollListener scrollListener;


    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, LoadMoreListView.class, 54946)) {
            return;
        }
        lastItemListener = listener;
    }

    protected LoadMoreListView() {
        super(null);
    }
}
