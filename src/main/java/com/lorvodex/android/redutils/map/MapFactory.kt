/*
 * Picks one IMap implementation from a map type key when it is constructed. locate and planRoute
 * then forward to that instance.
 */
package com.lorvodex.android.redutils.map

import android.content.Context
import com.qualenex.common.map.Coordinates
import com.qualenex.common.map.GoogleMap
import com.qualenex.common.map.OtherMap
import com.qualenex.common.map.TencentMap

/**
 * 地图工厂
 */
class MapFactory(
    private val context: Context,
    private val destinationName: String?,
    private val coordinate: Coordinates,
    private val mapType: String
) {
    private val map: IMap

    init {
        // Keys must match exactly. For example, "amap" gives GaodeMap, while "Amap" or any
        // unlisted key gives OtherMap.
        map = when (mapType) {
            "amap" -> GaodeMap(context, destinationName, coordinate)
            "baidu" -> BaiduMap(context, destinationName, coordinate)
            "google" -> GoogleMap(context, destinationName, coordinate)
            "tencent" -> TencentMap(context, destinationName, coordinate)
            else -> OtherMap()
        }
    }

    /**
     * 定位
     */
    fun locate() {
        map.loc()
    }

    /**
     * 进入导航页
     */
    fun planRoute() {
        map.routePlan()
    }


}
