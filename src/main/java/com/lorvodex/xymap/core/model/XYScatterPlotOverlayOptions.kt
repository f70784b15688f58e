/*
 * Holds mutable settings for a scatter-plot overlay: the points, their dot or bitmap style with
 * colours, images and size, 3D and animation flags, opacity, stacking order, visibility, layer
 * level and a shown zoom range of 4 to 22 by default.
 */
package com.lorvodex.xymap.core.model

import android.graphics.Bitmap

data class XYScatterPlotOverlayOptions(
    var points: List<XYScatterLatLng> = emptyList(),//经纬度集合
    var type: ScatterPlotType = ScatterPlotType.DOT,//散点样式
    var colors: List<Int>? = null,//散点颜色
    var bitmaps: List<Bitmap>? = null,//散点图片资源
    var bitmapWidth: Int = 0,//图片的宽
    var bitmapHeight: Int = 0,//图片的高
    var radius: Int = 0,//半径
    var enable3D: Boolean = false,//是否以3D模式渲染
    var animate: Boolean = false,//是否以动画模式渲染
    var opacity: Float = 1f,//整体的透明度
    var zIndex: Int = 0,
    var visible: Boolean = true,
    var displayLevel: ScatterDisplayLevel = ScatterDisplayLevel.ABOVE_LABELS,//散点图层级
    var minZoom: Int = 4,//散点可显示的最小地图级别
    var maxZoom: Int = 22//散点可显示的最大地图级别

) {

}
