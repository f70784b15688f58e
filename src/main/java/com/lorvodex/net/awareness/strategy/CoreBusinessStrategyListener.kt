/*
 * Clears the bound strategy's records on every network change, so cooldowns and error windows from
 * the old network carry over to the new one.
 */
package com.lorvodex.net.awareness.strategy

import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.robust.PatchProxy

class CoreBusinessStrategyListener : NetworkInfoChangeListener {

    /**
     * Must be assigned before the first callback, or lateinit throws.
     */
    lateinit var strategy: CoreBusinessStrategy


    override fun onNetworkInfoChanged(old: NetworkInfo?, newValue: NetworkInfo) {
        if (PatchProxy.proxyVoid2Para(old, newValue, this, CoreBusinessStrategyListener::class.java, 42339)) {
            return
        }
        strategy.clearRecords()
    }
}
