/*
 * Builds a named internal map view from a context; isRN defaults to false.
 */
package com.lorvodex.xymap.core.interfaces

import android.content.Context

interface IXYMapFactory {
    /**
     * 创建地图视图
     */
    fun createXYMapView(context: Context, mapName: String, isRN: Boolean = false): IXYMapViewInternal

}
