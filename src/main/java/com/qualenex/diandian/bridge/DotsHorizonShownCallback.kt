/*
 * Forwards the string it receives, null included, unchanged to the bridge callback as a success
 * result, so a null value still reports success.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

/**
 * 把分享面板的结果通过 [IXYHorizonBridgeCallback] 返回给调用方。
 */
class DotsHorizonShownCallback(
    private val callback: IXYHorizonBridgeCallback
) : (String?) -> Unit {
    override fun invoke(s: String?) {
        if (PatchProxy.proxyVoid1Para(s, this, DotsHorizonShownCallback::class.java, 58203)) {
            return
        }
        callback.onValue(XYHorizonBridgeResult.success(s))
    }
}
