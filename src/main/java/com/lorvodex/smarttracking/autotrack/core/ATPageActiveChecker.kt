/*
 * Decides which page root view is active for the current activity and its top dialog, and fires
 * page-exit and page-view tracking when that choice changes. checkActivePage gets each source's
 * page views from AutoTracker and keeps those that pass isVisibleEnough. Among several activity
 * pages it picks the one whose getIndexPath compares greatest under comparePaths, and any visible
 * dialog page overrides that pick. The chosen view and its page id live in two fields that
 * isVisibleEnough also reads, so the test is relaxed for the page that is already active.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.lorvodex.robust.PatchProxy

@SuppressLint("StaticFieldLeak")
object ATPageActiveChecker {
    /**
     * Last page root chosen by checkActivePage; compared by identity there and by equals in
     * isVisibleEnough.
     */
    private var activePageView: View? = null
    /**
     * Page id the active view had when chosen, so the same view is re-bound if its id tag changes.
     */
    private var activePageId: String? = null

    internal fun checkActivePage() {
        if (PatchProxy.proxyVoid0Para(this, ATPageActiveChecker::class.java, 55036)) {
            return
        }
        val activity = ATActivityLifecycle.getCurrentActivity()
        val dialog = activity?.let { ATDialogLifecycle.getTopDialog(it) }
        val activityViews = activity?.let{ getVisiblePageViews(it) }
        val dialogViews = dialog?.let { getVisiblePageViews(it) }
        if (isTrackingEnabled()) {
            ATConfig.log("getActivePageViews activity:$activityViews")
            ATConfig.log("getActivePageViews dialog:$dialogViews")
        }
        if (activityViews != null && activityViews.size > 1) {
            if (isTrackingEnabled()) {
                ATConfig.log("checkPageViews 多个全屏Page处于显示状态:$activityViews")
            }
        }
        var result : View? = null
        if (activityViews != null) {
            if (activityViews.size == 1) {
                result = activityViews[0]
            } else if (activityViews.size > 1) {
                // minPath holds the path of the current pick, and a candidate replaces it only
                // when comparePaths is positive. Between [0,1,2] and [0,1,3] the second wins, and
                // on a tie the earlier view in the list stays.
                var minPath : List<Int>? = null
                for (v in activityViews) {
                    val currentPath = getIndexPath(v)
                    if (null == minPath || comparePaths(currentPath, minPath) > 0) {
                        result = v
                        minPath = currentPath
                    }
                }
            }
        }
        // A visible dialog page always takes precedence over the activity pick, using the last
        // entry of the dialog's list.
        if (dialogViews != null && dialogViews.isNotEmpty()) {
            result = dialogViews[dialogViews.size - 1]
        }
        if (isTrackingEnabled()) {
            ATConfig.log("checkPageViews result:$result")
        }
        // Untagged views all share ATUtils' fallback id, so for them a change shows only through
        // view identity.
        val resultPageId = if (result == null) null else ATUtils.getPageId(result)
        // The old page is closed before the new one opens, and both fields are updated together
        // for the next comparison.
        if (result !== activePageView || resultPageId != activePageId) {
            activePageView?.let { unbindPageView(it) }
            result?.let { bindPageView(it) }
            activePageView = result
            activePageId = resultPageId
        }
    }

    /**
     * Compares index paths lexicographically: the first differing index decides, otherwise the
     * shorter path is smaller. For example, [0,2] vs [0,1,5] gives 1, and [0,1] vs [0,1,0] gives
     * -1.
     */
    private fun comparePaths(path1: List<Int>, path2: List<Int>): Int {
        val proxyResult = PatchProxy.proxy2Para(path1, path2, this, ATPageActiveChecker::class.java, 55066)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        for (i in 0 until Math.min(path1.size, path2.size)) {
            val c : Int = path1[i] - path2[i]
            if (c != 0) {
                return c
            }
        }
        return path1.size - path2.size
    }

    private fun getVisiblePageViews(target: Any): List<View>? {
        val proxyResult = PatchProxy.proxy1Para(target, this, ATPageActiveChecker::class.java, 55047)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<View>?
        }
        val pageViews = AutoTracker.getPageViews(target)
        if (isTrackingEnabled()) {
            ATConfig.log("bindPageRootViews:$pageViews")
        }
        // Null comes only when AutoTracker has no page views. If some exist but none are visible
        // enough, the result is an empty list, which checkActivePage treats as no activity page.
        if (pageViews == null || pageViews.isEmpty()) {
            return null
        }
        val visiblePageViews = ArrayList<View>()
        for (pageView in pageViews) {
            if (isVisibleEnough(pageView)) {
                visiblePageViews.add(pageView)
            }
        }

        return visiblePageViews
    }

    /**
     * Walks up through ViewGroup parents, recording the child index at each level, appends 0 for
     * the top group, then reverses. A view that is child 2 of a group that is child 1 of the root
     * gives [2,1], then [2,1,0], then [0,1,2].
     */
    private fun getIndexPath(v: View): List<Int> {
        val proxyResult = PatchProxy.proxy1Para(v, this, ATPageActiveChecker::class.java, 55061)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<Int>
        }
        val result = mutableListOf<Int>()
        var current: View? = v
        var parent = getParentGroup(current!!)
        while (parent != null) {
            result.add(parent.indexOfChild(current!!))
            current = parent
            parent = getParentGroup(current)
        }
        result.add(0)
        result.reverse()
        return result
    }

    private fun getParentGroup(v: View): ViewGroup? {
        val proxyResult = PatchProxy.proxy1Para(v, this, ATPageActiveChecker::class.java, 55073)
        if (proxyResult.isSupported) {
            return proxyResult.result as ViewGroup?
        }
        val parent = v.parent
        return if (parent is ViewGroup) {
            parent as ViewGroup?
        } else {
            null
        }
    }

    private fun isVisibleEnough(pageRootView: View): Boolean {
        val proxyResult = PatchProxy.proxy1Para(pageRootView, this, ATPageActiveChecker::class.java, 55052)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        } else if (!pageRootView.isShown) {
            return false
        }

        val visibleLocalRect = Rect()
        val hasVisibleLocalRect = pageRootView.getLocalVisibleRect(visibleLocalRect)
        if (!hasVisibleLocalRect) {
            return false
        }

        // the current active page only needs a non-empty visible area,
        // other pages must be fully visible and cover at least 5% of the screen
        return if (pageRootView == activePageView) {
            visibleLocalRect.width() * visibleLocalRect.height() > 0
        } else if (ATCoordinatorLayoutAdapter.isLargeEnoughInCoordinator(pageRootView, visibleLocalRect)) {
            true
        } else if (pageRootView.resources != null && pageRootView.resources.displayMetrics != null) {
            // The first term requires the whole view to be visible. The second requires, on a
            // 1080x2340 screen, at least 126360 square pixels of visible area.
            visibleLocalRect.width() * visibleLocalRect.height() >= pageRootView.width * pageRootView.height * 1.0 &&
                    visibleLocalRect.width() * visibleLocalRect.height() >= pageRootView.resources.displayMetrics.widthPixels * pageRootView.resources.displayMetrics.heightPixels * 0.05
        } else {
            visibleLocalRect.width() * visibleLocalRect.height() >= pageRootView.width * pageRootView.height * 1.0
        }
    }

    internal fun isTrackingEnabled(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ATPageActiveChecker::class.java, 55077)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return ATConfig.isLoggingEnabled() && ATConfig.isDialogTrackEnabled()
    }

    private fun unbindPageView(pageView: View) {
        if (PatchProxy.proxyVoid1Para(pageView, this, ATPageActiveChecker::class.java, 55041)) {
            return
        }
        ATInject.trackForPE(pageView)
    }

    private fun bindPageView(pageView: View) {
        if (PatchProxy.proxyVoid1Para(pageView, this, ATPageActiveChecker::class.java, 55044)) {
            return
        }
        ATInject.trackForPV(pageView)
    }
}
