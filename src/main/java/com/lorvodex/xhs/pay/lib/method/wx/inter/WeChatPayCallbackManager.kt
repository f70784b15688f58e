/*
 * Process-wide registry that passes every WeChat Pay response to all callbacks held in a
 * concurrent set.
 */
package com.lorvodex.xhs.pay.lib.method.wx.inter

import com.google.common.collect.Sets
import com.tencent.mm.opensdk.modelpay.PayResp

/**
 * 微信支付回调管理
 */
internal object WeChatPayCallbackManager {

    interface WeChatPayCallback {
        fun onResp(resp: PayResp)
    }

    private val callbacks = Sets.newConcurrentHashSet<WeChatPayCallback>()

    fun register(callback: WeChatPayCallback) {
        callbacks.add(callback)
    }

    fun dispatchResp(res: PayResp) {
        // Nothing is removed here, so each callback stays registered until clearCallbacks and must
        // match responses itself.
        for (callback in callbacks) {
            callback.onResp(res)
        }
    }

    fun clearCallbacks() {
        callbacks.clear()
    }
}
