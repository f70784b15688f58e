package com.lorvodex.xymap.core.interfaces.reuse

/**
 * 图层代理接口，用于实现图层复用。
 */
interface IOverlayProxy<T, S> {

    /**
     * 设置图层数据信息
     */
    fun setOverlayData(data: T?)

    /**
     * 通过唯一标识，判断同类图层是否可以复用
     */
    fun getOverlayId(): String
}
