/*
 * Collects sign callbacks, gives one authorization result to all of them, then empties the set.
 */
package com.lorvodex.xhs.pay.lib.method.wx.inter

import com.google.common.collect.Sets
import com.lorvodex.xhs.log.XHSLog

internal class WeChatSignCallbackManager {

    private val callbacks = Sets.newConcurrentHashSet<WeChatSignCallback>()

    /**
     * Returns false if the same instance is already registered.
     */
    fun register(callback: WeChatSignCallback): Boolean =
        callbacks.add(callback)

    fun dispatchResult(wcCode: Int, wcMsg: String) {
        XHSLog.debugAppLog("PaymentManager", "WeChatSignCallbackManager notify code:$wcCode msg:$wcMsg")
        for (callback in callbacks) {
            callback.notifyResult(wcCode, wcMsg)
        }
        // Because of this clear, a callback must register again to receive any later result.
        callbacks.clear()
    }

}
