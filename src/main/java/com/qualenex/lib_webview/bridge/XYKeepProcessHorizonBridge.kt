/*
 * Base bridge that lets subclasses list method names that stay callable outside the main process.
 * On register those names are added to XhsKeepProcessBridgeManager and on unregister they are
 * removed. Both steps are skipped when the list is empty, which is the default.
 */
package com.qualenex.lib_webview.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridge

abstract class XYKeepProcessHorizonBridge : XYHorizonBridge() {
    /**
     * 非主进程下仍允许调用的Bridge方法名
     */
    open fun getKeepProcessBridges(): List<String> {
        return emptyList()
    }

    override fun onRegister() {
        super.onRegister()
        getKeepProcessBridges().run {
            if (this.isNotEmpty()) {
                XhsKeepProcessBridgeManager.addBridges(this)
            }
        }
    }

    override fun onUnregister() {
        super.onUnregister()
        getKeepProcessBridges().run {
            if (this.isNotEmpty()) {
                XhsKeepProcessBridgeManager.removeBridges(this)
            }
        }
    }
}
