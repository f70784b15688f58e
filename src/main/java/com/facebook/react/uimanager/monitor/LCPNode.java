/*
 * Per-view record kept by the monitor from registration to measurement: it holds the view weakly,
 * its registration and completion times, flags that exclude it from selection, and the
 * LCPPerformanceEntry built when the view is measured.
 */
package com.facebook.react.uimanager.monitor;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** LCP节点 */
public class LCPNode {

    /** 当前节点 */
    public final WeakReference<View> viewRef;

    /** node节点tag */
    public int key;

    /** 开始时间 */
    public long startTime = 0;

    /** 结束时间 */
    public long completeTime = 0;

    /** 节点message */
    public String message = "";

    /** 是否被hidden */
    public boolean hidden = false;
    /**
     * Set at registration or when an ancestor carries the ignore tag; ignored nodes never compete
     * for LCP.
     */
    public boolean ignoredByLcp = false;

    /** 当前节点性能信息 */
    public LCPPerformanceEntry entry;

    /**
     * startTime is taken here, so it marks when the view was registered.
     */
    public LCPNode(View view, int key) {
        viewRef = new WeakReference<>(view);
        this.key = key;
        startTime = System.currentTimeMillis();
    }

    public String toString() {
        return "LCPNode{"
                + "key="
                + key
                + ", view="
                + getView()
                + ", mCompleteTime="
                + completeTime
                + ", entry="
                + entry
                + '}';
    }

    /**
     * Returns null once the view has been garbage-collected.
     */
    @Nullable
    public View getView() {
        return viewRef.get();
    }
}
