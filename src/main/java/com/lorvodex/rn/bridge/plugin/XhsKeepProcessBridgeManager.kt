/*
 * Keeps a process-wide set of bridge method names whose add and remove both lock on the object;
 * because it is a set, a name added twice and removed once is gone.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.robust.PatchProxy

object XhsKeepProcessBridgeManager {

    private var keepProcessBridgeNames = mutableSetOf<String>()

    @Synchronized
    fun addBridgeNames(list: List<String>) {
        if (PatchProxy.proxyVoid1Para(list, this, XhsKeepProcessBridgeManager::class.java, 61562)) {
            return
        }
        keepProcessBridgeNames.addAll(list)
    }

    @Synchronized
    fun removeBridgeNames(list: List<String>) {
        if (PatchProxy.proxyVoid1Para(list, this, XhsKeepProcessBridgeManager::class.java, 61566)) {
            return
        }
        keepProcessBridgeNames.removeAll(list)
    }
}
