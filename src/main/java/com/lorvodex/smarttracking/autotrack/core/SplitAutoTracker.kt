/*
 * Resolves the tracking data attached to a view for one action type. getActionDataProvider copies
 * the view's DataProvider for that type and fills its builderProvider from the nearest ancestor
 * holding a builder map keyed by PointIdInfo. If no ancestor supplies one, it falls back to
 * providerCache, whose weakly keyed entries removeCollected prunes. Public methods lock on this
 * object, so cache pruning and lookups never overlap.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.R
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.tracker.base.TLogger

object SplitAutoTracker {

    /**
     * removeCollected drops entries whose key referent is gone. Values are weak as well, so a
     * matching entry can still yield a null builder.
     */
    private val providerCache = hashMapOf<ATWeakReference<PointIdInfo>, ATWeakReference<Function1<Any?, TrackerBuilder>?>>()

    @Synchronized
    fun removeCollected() {
        if (PatchProxy.proxyVoid0Para(this, SplitAutoTracker::class.java, 56063)) {
            return
        }
        // Removing through the iterator lets entries be dropped during the walk without a
        // ConcurrentModificationException.
        val itr = providerCache.entries.iterator()
        while (itr.hasNext()) {
            val entry = itr.next()
            if (entry.key.get() == null) {
                itr.remove()
            }
        }
    }

    private fun findProvider(view: View, pointType: ActionType, pointId: PointIdInfo): Function1<Any?, TrackerBuilder>? {
        val patchProxyResult = PatchProxy.proxy3Para(view, pointType, pointId, this, SplitAutoTracker::class.java, 56062)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Function1<Any?, TrackerBuilder>?
        }
        // The first view carrying the map ends the search even if that map lacks pointId, so
        // nearer maps shadow farther ones. pathSet holds the visited views; meeting one again
        // means the parent chain loops, which is logged and yields null.
        val pathSet = mutableListOf<View>()

        var currentView = view
        pathSet.add(currentView)
        while (true) {
            val builderProviderMap = currentView.getTag(R.id.auto_tracker_tag_view_action_split2_old)
            if (builderProviderMap != null) {
                return (builderProviderMap as MutableMap<PointIdInfo, Function1<Any?, TrackerBuilder>>)[pointId]
            }

            // Ends at the top of the hierarchy, where parent is null or not a View.
            if (currentView.parent !is View) {
                return null
            }

            val parentView = currentView.parent as View
            if (pathSet.contains(parentView)) {
                TLogger.errorWithMessage("SplitAutoTracker", "findProvider", AutoTrackerException(
                    "\n" + """
                    View getParent 出现了环
                    view        = $view
                    viewContext = ${view.context}
                    topActivity = ${ATActivityLifecycle.getCurrentActivity()}
                    pointType   = $pointType
                    pointId     = $pointId
                """.trimIndent()
                ))
                return null
            }

            pathSet.add(parentView)
            currentView = parentView
        }
    }

    @Synchronized
    fun getActionDataProvider(view: View, pointType: ActionType): DataProvider? {
        val patchProxyResult = PatchProxy.proxy2Para(view, pointType, this, SplitAutoTracker::class.java, 56060)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as DataProvider?
        }
        // Only the view itself is checked for data providers; ancestors are searched only for the
        // builder.
        val dataProviderMap = view.getTag(R.id.auto_tracker_tag_view_action_split1_old) as MutableMap<ActionType, DataProvider>?
            ?: return null
        val provider = dataProviderMap[pointType] ?: return null
        val copy = provider.copy()
        // Without a PointIdInfo the copy is returned with no builder lookup.
        val pointId = copy.pointIdInfo ?: return copy
        copy.builderProvider = findProvider(view, pointType, pointId)

        if (copy.builderProvider != null) {
            return copy
        }
        // Fallback when no ancestor map supplied a builder; stays null if the cache has no live
        // match.
        copy.builderProvider = providerCache[ATWeakReference(pointId)]?.get()
        return copy
    }
}
