package com.lorvodex.android.redutils.map

/**
 * 地图相关导航接口
 */
interface IMap {

    /**
     * 进入导航页
     */
    fun routePlan()

    /**
     * 定位
     */
    fun loc()
}
