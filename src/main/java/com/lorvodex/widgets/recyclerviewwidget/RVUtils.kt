/*
 * Installs a vertical linear, grid or staggered grid layout manager on a RecyclerView. Each one is
 * a subclass whose onLayoutChildren catches IndexOutOfBoundsException and logs it instead of
 * crashing; other exception types still propagate. A call replaces whatever layout manager the
 * view had, so earlier manager settings do not carry over.
 */
package com.lorvodex.widgets.recyclerviewwidget

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

import kotlin.jvm.JvmStatic

/**
 * RecyclerView 辅助工具类
 */
object RVUtils {
    @JvmStatic
    fun setGridLayout(rv: RecyclerView, spanCount: Int) {
        // These static entry points pass null as the receiver to PatchProxy.
        if (PatchProxy.proxyVoid2Para(rv, spanCount, null, RVUtils::class.java, 71044)) return
        rv.layoutManager = object : GridLayoutManager(rv.context, spanCount, GridLayoutManager.VERTICAL, false) {
            @TryCatchReviewed
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                if (PatchProxy.proxyVoid2Para(recycler, state, this, javaClass, 71011)) return
                // When the catch fires, the rest of that layout pass is skipped, leaving the
                // children laid out only as far as super got.
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    XHSLog.errorAppLog("probe", "meet a IOOBE in RecyclerView")
                }
            }
        }
    }

    @JvmStatic
    fun setStaggeredGridLayout(rv: RecyclerView, spanCount: Int) {
        if (PatchProxy.proxyVoid2Para(rv, spanCount, null, RVUtils::class.java, 71046)) return
        // This manager takes no context; spanCount sets the number of columns.
        rv.layoutManager = object : StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
            @TryCatchReviewed
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                if (PatchProxy.proxyVoid2Para(recycler, state, this, javaClass, 71021)) return
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    XHSLog.errorAppLog("probe", "meet a IOOBE in RecyclerView")
                }
            }
        }
    }

    @JvmStatic
    fun initVerticalLinear(rv: RecyclerView) {
        if (PatchProxy.proxyVoid1Para(rv, null, RVUtils::class.java, 71043)) return
        // LoadMoreRecycleView's init installs this as its default manager.
        rv.layoutManager = object : LinearLayoutManager(
            rv.context, LinearLayoutManager.VERTICAL, false
        ) {
            @TryCatchReviewed
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                if (PatchProxy.proxyVoid2Para(recycler, state, this, javaClass, 71037)) return
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    XHSLog.errorAppLog("probe", "meet a IOOBE in RecyclerView")
                }
            }
        }
    }
}
