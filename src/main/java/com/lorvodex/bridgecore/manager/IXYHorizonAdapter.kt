package com.lorvodex.bridgecore.manager

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult

/**
 * 外侧的bridge适配器。
 */
interface IXYHorizonAdapter<T> {

    /**
     * 将[source]的调用结果适配成[T]类型的结果。
     *
     * @param source 默认的bridge调用值。
     * @return 适配后的结果值。
     */
    fun adapt(source: XYHorizonBridgeResult): T

    /**
     * Empty companion object; it lets callers declare extension members on
     * IXYHorizonAdapter.Companion.
     */
    companion object
}
