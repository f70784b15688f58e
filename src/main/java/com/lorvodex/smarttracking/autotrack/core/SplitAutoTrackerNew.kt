/*
 * Registers and resolves per-view tracking data keyed by integer point ids. putDataProvider stores
 * a fresh DataProvider in an EnumMap on the view's split1 tag. getActionDataProvider later copies
 * that entry and may let its pointIdInfoProvider choose the point id and data from the caller's
 * extra argument. It then looks up a builder on the split2 tag of the view or its ancestors. These
 * tags differ from the ones SplitAutoTracker reads, so the two objects never see each other's
 * entries.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.R
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.tracker.base.TLogger
import java.util.EnumMap

object SplitAutoTrackerNew {

    @Synchronized
    fun putDataProvider(
        view: View,
        pointType: ActionType,
        pointId: Int,
        duration: Long,
        block: (() -> Any)?,
    ) {
        if (PatchProxy.proxyVoid5Para(view, pointType, pointId, duration, block, this, SplitAutoTrackerNew::class.java, 56115)) {
            return
        }
        // The map is created once and kept on the view, so later calls add to it. A second call
        // with the same pointType replaces the earlier provider.
        var dataProviderMap =
            view.getTag(R.id.auto_tracker_tag_view_action_split1) as MutableMap<ActionType, DataProvider>?

        if (dataProviderMap == null) {
            dataProviderMap = EnumMap(ActionType::class.java)
            view.setTag(R.id.auto_tracker_tag_view_action_split1, dataProviderMap)
        }
        val provider = DataProvider()
        dataProviderMap[pointType] = provider
        provider.pointId = pointId
        provider.interval = duration
        provider.extraProvider = block
    }

    @Synchronized
    fun putDataProviderWithoutDuration(view: View, pointType: ActionType, pointId: Int, block: (() -> Any)?) {
        if (PatchProxy.proxyVoid4Para(view, pointType, pointId, block, this, SplitAutoTrackerNew::class.java, 56110)) {
            return
        }
        // The interval is stored as 0.
        putDataProvider(view, pointType, pointId, 0, block)
    }

    private fun findProvider(view: View, pointType: ActionType, pointId: Int): Function1<Any?, TrackerBuilder>? {
        val patchProxyResult = PatchProxy.proxy3Para(view, pointType, pointId, this, SplitAutoTrackerNew::class.java, 56124)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Function1<Any?, TrackerBuilder>?
        }
        val pathSet = mutableListOf<View>()

        var currentView = view
        pathSet.add(currentView)
        while (true) {
            // The view itself or its nearest ancestor carrying a split2 map decides the result,
            // even when that map lacks pointId. A repeated parent means a loop in the hierarchy;
            // it is logged under the SplitAutoTracker tag and yields null.
            val builderProviderMap = currentView.getTag(R.id.auto_tracker_tag_view_action_split2)
            if (builderProviderMap != null) {
                return (builderProviderMap as MutableMap<Int, Function1<Any?, TrackerBuilder>>)[pointId]
            }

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
    fun getActionDataProvider(view: View, pointType: ActionType, extra: Any?): DataProvider? {
        val patchProxyResult = PatchProxy.proxy3Para(view, pointType, extra, this, SplitAutoTrackerNew::class.java, 56123)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as DataProvider?
        }
        val dataProviderMap = view.getTag(R.id.auto_tracker_tag_view_action_split1) as MutableMap<ActionType, DataProvider>?
            ?: return null
        val provider = dataProviderMap[pointType] ?: return null
        val copy = provider.copy()
        var pointId = copy.pointId

        val pointIdInfoProvider = copy.pointIdInfoProvider
        // When a point-id provider exists, its answer overrides the stored pointId. An invalid
        // answer makes the whole lookup return null: valid false with pointId 7 gives null, not a
        // provider for 7.
        if (pointIdInfoProvider != null) {
            val value = pointIdInfoProvider.invoke(extra).takeIf { it.valid } ?: return null
            copy.pointId = value.pointId
            val data = value.data
            // Non-null data replaces extraProvider with a lambda that returns that value; null
            // data keeps the stored extraProvider.
            if (data != null) {
                copy.extraProvider = { data }
            }
            pointId = copy.pointId
        }
        // pointId must be non-null by now; a null value throws NullPointerException at the !!
        // operator.
        copy.builderProvider = findProvider(view, pointType, pointId!!)

        return copy
    }
}
