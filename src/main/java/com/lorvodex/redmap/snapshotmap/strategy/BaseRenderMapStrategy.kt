/*
 * Template for rendering a snapshot map from RenderMapInfo: renderMap always runs the subclass
 * hooks in a fixed order, layers first, then markers, then cards, so markers and cards are added
 * only after the layers exist. renderMap never calls controlMapArea, so callers must call it on
 * their own to fit the camera. controlMapArea applies whatever bounds and padding calculateMapArea
 * passes back.
 */
package com.lorvodex.redmap.snapshotmap.strategy

import android.content.Context
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.snapshotmap.XYSnapshotMapView
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLngBounds

/**
 * @description: 渲染地图策略管理抽象类
 */
abstract class BaseRenderMapStrategy {
    /**
     * 渲染地图视图
     * @param context 上下文
     * @param view 渲染目标地图组件
     * @param info 以[RenderMapInfo]格式传入的地址、markers、卡片等信息
     */
    fun renderMap(context: Context, view: XYSnapshotMapView, info: RenderMapInfo?) {
        // 先渲染图层
        renderLayers(context, view, info)
        // 渲染marker
        renderMarkers(context, view, info)
        // 渲染卡片
        renderCards(context, view, info)
    }

    /**
     * 渲染地图图层
     */
    abstract fun renderLayers(
        context: Context,
        view: XYSnapshotMapView,
        info: RenderMapInfo?
    )

    /**
     * 控制地图缩放区域
     */
    fun controlMapArea(context: Context, view: XYSnapshotMapView, info: RenderMapInfo?) {
        // The Pair is split into bounds and padding. A null map view, or a subclass that never
        // calls back, leaves the camera where it is.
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
        info: RenderMapInfo?,
        areaCallback: (Pair<XYLatLngBounds, XYBoundsPadding>) -> Unit // 兜底算法控制
    )

    /**
     * 添加地图markers
     */
    abstract fun renderMarkers(
        context: Context,
        view: XYSnapshotMapView,
        info: RenderMapInfo?
    )

    /**
     * 渲染卡片
     */
    abstract fun renderCards(context: Context, view: XYSnapshotMapView, info: RenderMapInfo?

    )
}
