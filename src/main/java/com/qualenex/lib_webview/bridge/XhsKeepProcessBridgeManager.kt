package com.qualenex.lib_webview.bridge

/**
 * Keeps the allowed bridge names in one synchronized set. Because it is a set, a single removal
 * drops a name even when two bridges added it.
 */
object XhsKeepProcessBridgeManager {

    private val bridgeNames = mutableSetOf<String>()

    @Synchronized
    fun addBridges(list: List<String>) {
        bridgeNames.addAll(list)
    }

    @Synchronized
    fun removeBridges(list: List<String>) {
        bridgeNames.removeAll(list)
    }

    @Synchronized
    fun isKeepProcessBridge(bridgeName: String) = bridgeNames.contains(bridgeName)
}
