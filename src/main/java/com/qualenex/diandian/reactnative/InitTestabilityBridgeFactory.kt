/*
 * Creates an XYHorizonBridge by reflectively calling the no-argument constructor of bridgeClass,
 * unless PatchProxy supplies a result first.
 */
package com.qualenex.diandian.reactnative

import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.robust.PatchProxy

/**
 * 通过 bridgeClass 的无参构造创建 bridge 实例
 */
class InitTestabilityBridgeFactory protected constructor() : () -> XYHorizonBridge {
    override operator fun invoke(): XYHorizonBridge {
        val result = PatchProxy.proxy0Para(this, InitTestabilityBridgeFactory::class.java, 95543)
        if (result.isSupported) {
            return result.result as XYHorizonBridge
        } else {
            return bridgeClass.getDeclaredConstructor().newInstance() as XYHorizonBridge
        }
    }

    /**
     * Must be set before invoke(); otherwise reading this lateinit property throws.
     */
    lateinit var bridgeClass: Class<*>
}
