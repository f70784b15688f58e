/*
 * Lays out every item of a ListAdapter in a LinearLayout inside a horizontal scroll view, and
 * rebuilds all children whenever the adapter reports a change. setAdapter posts its work to the
 * view's queue, where it swaps the observer, clears the old children and calls fillViews. The
 * observer in turn posts another fillViews, but only while the view is attached. fillViews ends
 * with updateEmptyView, which shows the empty view when the container has no children and hides it
 * otherwise. Each method first asks PatchProxy and returns early when the proxy handles the call.
 */
package com.lorvodex.widgets;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.utils.ext.ResourceExtensionKt;

/**
 * A simple view layout that displays horizontally a list of items
 * against its adapter.
 **/
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Holds the item views; fillViews, clearChildViews and updateEmptyView use it without a null
     * check, so it must be set before any of them runs.
     */
    public LinearLayout container;
    public ListAdapter adapter;

    /*this data set Observer notifies the LinearLayout to get data from Adapter and fill
      in views again.*/
    public DataSetObserver dataSetObserver;

    public View emptyView;

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; the observer skips refreshes
     * while it is false.
     */
    public boolean attached;

    public int getViewCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, HorizontalListView.class, 54907);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Returns 0 rather than throwing when there is no container.
        if (container != null) {
            return container.getChildCount();
        }
        return 0;
    }

    public class AdapterDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            if (PatchProxy.proxyVoid0Para(this, AdapterDataSetObserver.class, 54893)) {
                return;
            }
            // A change reported while detached is dropped, and onAttachedToWindow does not refill,
            // so that change is not reflected on reattach.
            if (!HorizontalListView.this.attached) {
                return;
            }
            // Each notification posts its own runnable, so several changes in a row each queue a
            // full rebuild.
            HorizontalListView.this.post(new Runnable() {

                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 54884)) {
                        return;
                    }
                    fillViews();
                }
            });
        }

        @Override
        public void onInvalidated() {
            if (PatchProxy.proxyVoid0Para(this, AdapterDataSetObserver.class, 54894)) {
                return;
            }
            // Invalidation only removes children and does not call updateEmptyView, so the empty
            // view keeps its previous visibility.
            clearChildViews();
        }
    }

    public final void fillViews() {
        if (PatchProxy.proxyVoid0Para(this, HorizontalListView.class, 54905)) {
            return;
        }
        // Every call discards all existing children and asks the adapter for fresh views, passing
        // null as convertView so no view is reused.
        this.container.removeAllViews();
        if (this.adapter != null) {
            // The 10 dp gap is converted to pixels once per rebuild and set as the right margin of
            // every item except the last: with 3 items, items 0 and 1 get it and item 2 does not.
            int marginRight = ResourceExtensionKt.getDpToPxInt(10);
            int adapterCount = this.adapter.getCount();
            for (int i = 0; i < adapterCount; i++) {
                View view = this.adapter.getView(i, null, this.container);
                if (i != adapterCount - 1) {
                    // set margin on adapter view
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // A view whose layout params are absent or are not MarginLayoutParams is added
                    // without the gap.
                    if (layoutParams != null && layoutParams instanceof MarginLayoutParams) {
                        ((MarginLayoutParams) layoutParams).rightMargin = marginRight;
                    }
                }
                this.container.addView(view);
            }
        }
        this.updateEmptyView();
    }

    public final void updateEmptyView() {
        if (PatchProxy.proxyVoid0Para(this, HorizontalListView.class, 54909)) {
            return;
        }
        if (this.container.getChildCount() == 0) {
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, HorizontalListView.class, 54911)) {
            return;
        }
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, HorizontalListView.class, 54912)) {
            return;
        }
        super.onDetachedFromWindow();
        this.attached = false;
    }

    public void setEmptyView(View emptyView) {
        if (PatchProxy.proxyVoid1Para(emptyView, this, HorizontalListView.class, 54910)) {
            return;
        }
        // Syncs the new view's visibility with the current child count right away; passing null
        // makes later updates skip the empty view.
        this.emptyView = emptyView;
        this.updateEmptyView();
    }

    public final void clearChildViews() {
        if (PatchProxy.proxyVoid0Para(this, HorizontalListView.class, 54904)) {
            return;
        }
        this.container.removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(motionEvent, this, HorizontalListView.class, 54899);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setAdapter(final ListAdapter adapter) {
        if (PatchProxy.proxyVoid1Para(adapter, this, HorizontalListView.class, 54902)) {
            return;
        }
        // The swap runs later on the view's queue, so the adapter field keeps the previous adapter
        // until the posted runnable runs.
        this.post(new Runnable() {

            @Override
            public void run() {
                if (PatchProxy.proxyVoid0Para(this, getClass(), 54870)) {
                    return;
                }
                // Unregistering from the old adapter first stops it from triggering refills of
                // this view after it is replaced.
                if (HorizontalListView.this.adapter != null && dataSetObserver != null) {
                    HorizontalListView.this.adapter.unregisterDataSetObserver(dataSetObserver);
                }
                clearChildViews();
                HorizontalListView.this.adapter = adapter;
                // With a null adapter the children are cleared but fillViews is not called, so
                // updateEmptyView does not run here.
                if (HorizontalListView.this.adapter != null) {
                    dataSetObserver = new AdapterDataSetObserver();
                    HorizontalListView.this.adapter.registerDataSetObserver(dataSetObserver);
                    fillViews();
                }
                requestLayout();
            }
        });
    }

    protected HorizontalListView() {
        super(null);
    }
}
