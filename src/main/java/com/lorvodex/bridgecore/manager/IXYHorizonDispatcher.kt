package com.lorvodex.bridgecore.manager

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import java.util.HashMap

/**
 *
 * bridge的调度器。
 */
interface IXYHorizonDispatcher {

    /**
     * 注册当前bridge。
     * @param bridge 待注册的bridge。
     */
    fun register(bridge: XYHorizonBridge)

    /**
     * Bridge调用。
     *
     * @param name bridge名。
     * @param params 调用参数。
     * @param callback 回调
     */
    fun dispatch(name: String, params: HashMap<String, Any>, callback: IXYHorizonBridgeCallback)

    /**
     * 调度器释放。
     */
    fun onRelease()

}
