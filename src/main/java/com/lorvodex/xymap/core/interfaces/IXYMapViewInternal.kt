package com.lorvodex.xymap.core.interfaces

import android.view.View

/**
 * XYMapView 内部接口，继承外部接口并增加内部实现所需的方法
 */
interface IXYMapViewInternal : IXYMapView {
    /**
     * 获取 MapView 实例（内部使用）
     */
    fun getView(): View

    /**
     *  获取地图实例的名字
     */
    val mapName: String
}
