/*
 * Template for entrance-card map strategies: a subclass computes the camera bounds and padding and
 * adds the markers, and controlMapArea applies each computed area to the map camera.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import com.lorvodex.redmap.basepoimap.model.EntranceMapCardInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLngBounds

/**
 * @description: 地图基本行为策略
 */
abstract class BaseMapAreaCtrlStrategy {
    /**
     * 控制地图缩放区域
     */
    fun controlMapArea(context: Context, view: XYSnapshotMapView, info: EntranceMapCardInfo?) {
        // The camera moves once for every time the subclass calls back, and not at all when
        // getXYMapView returns null.
        calculateMapArea(context, view, info) { (target, boundsInset) ->
            view.getXYMapView()?.moveCameraLatLngBounds(target, boundsInset)
        }
    }

    /**
     * 根据策略计算控制地图缩放区域
     */
    abstract fun calculateMapArea(
        context: Context,
        view: XYSnapshotMapView,
        info: EntranceMapCardInfo?,
        areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit // 兜底算法控制
    )

    /**
     * 添加地图markers
     */
    abstract fun addEntranceMarkers(
        context: Context,
        view: XYSnapshotMapView,
        info: EntranceMapCardInfo?
    )
}
