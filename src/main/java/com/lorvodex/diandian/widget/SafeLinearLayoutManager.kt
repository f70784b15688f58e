/*
 * LinearLayoutManager that stops exceptions from layout and scrolling from reaching RecyclerView.
 * Each caught exception is reported through UBATrackerUtils under the name of the failing method,
 * then logged with its throwable. Layout catches any Exception. Vertical scrolling catches only
 * index and argument errors, and horizontal scrolling catches only index errors, so other errors
 * still propagate. A caught scroll reports zero pixels consumed.
 */
package com.lorvodex.diandian.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * The constructor is protected, so only subclasses can create an instance. It passes a null
 * Context to the superclass and keeps the default orientation.
 */
open class SafeLinearLayoutManager protected constructor() : LinearLayoutManager(null) {
    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        // The specific catches must come before Exception, since both are its subclasses. After a
        // failure the layout pass ends early and nothing is rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
//            打点上报
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "onLayoutChildren", e.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "onLayoutChildren error",
                e
            )
        } catch (e: IllegalArgumentException) {
//            打点上报
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "onLayoutChildren", e.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "onLayoutChildren IllegalArgument",
                e
            )
        } catch (ex: Exception) {
//            打点上报
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "onLayoutChildren", ex.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "onLayoutChildren Other Exception",
                ex
            )
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // This stays 0 when the superclass throws, so RecyclerView sees no scroll consumed for
        // this dy.
        var offset = 0
        try {
            offset = super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
//            打点上报
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "scrollVerticallyBy", e.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "scrollVerticallyBy error",
                e
            )
        } catch (e: IllegalArgumentException) {
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "scrollVerticallyBy", e.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "scrollVerticallyBy IllegalArgument",
                e
            )
        }
        return offset
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // Only IndexOutOfBoundsException is caught here; an IllegalArgumentException from the
        // superclass escapes.
        var offset = 0
        try {
            offset = super.scrollHorizontallyBy(dx, recycler, state)
        } catch (e: IndexOutOfBoundsException) {
//            打点上报
            UBATrackerUtils.recyclerViewCrash("recyclerViewCrash", "scrollHorizontallyBy", e.toString())
            XHSLog.errorAppLogWithThrowable(
                "SafeLinearLayoutManager",
                "scrollHorizontallyBy error",
                e
            )
        }
        return offset
    }

    /**
     * Returning false keeps RecyclerView from running the predictive pre-layout pass for item
     * animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
