/*
 * Bundles the markers, polyline string, snapshot and control options, and optional click callbacks
 * that describe one map to render.
 */
package com.lorvodex.redmap.basepoimap.model

data class RenderMapInfo(
    val markers: MutableList<PoiMarker> = ArrayList(),
    val polylines: String?,
    //是否使用截图
    val snapshot: Boolean = true,
    //截图时，是否添加设置自定义的 mapControl 信息
    val mapControl: RenderMapControl? = null,
    val showsUserLocation: Boolean = false,
    // map点击回调
    val onMapClickListener: (() -> Unit)? = null,
    // 标注点击回调
    val onMarkerClickListener: ((PoiMarker) -> Unit)? = null)
