package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridge

/**
 * Describe:
 *     当前用来标记 bridge 是否需要全局注册
 *     `keepProcessNames` 不为空时，会被注册到 XhsKeepProcessBridgeManager 中
 */
abstract class XYKeepProcessHorizonBridge: XYHorizonBridge() {

    // bridge names to keep registered across processes; empty by default
    open val keepProcessNames : List<String>
        get() = emptyList()

    override fun onRegister() {
        super.onRegister()
        // The getter runs again on each call, so overrides must return the same names here and in
        // onUnregister, or removal won't match registration.
        keepProcessNames.run {
            if (this.isNotEmpty()) {
                XhsKeepProcessBridgeManager.addBridgeNames(this)
            }
        }
    }

    override fun onUnregister() {
        super.onUnregister()
        keepProcessNames.run {
            if (this.isNotEmpty()) {
                XhsKeepProcessBridgeManager.removeBridgeNames(this)
            }
        }
    }
}
