/*
 * On a network change, bumps the shared change counter, drops strategy runs still queued on the
 * awareness handler and empties the result cache; awareness must be assigned first.
 */
package com.lorvodex.net.awareness

import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy

class NetChangeListener: NetworkInfoChangeListener {
    lateinit var awareness: RealUserNetworkAwareness

    override fun onNetworkInfoChanged(old: NetworkInfo?, newValue: NetworkInfo) {
        if (PatchProxy.proxyVoid2Para(old, newValue, this, NetChangeListener::class.java, 41738)) {
            return
        }
        // A strategy run already in progress compares this counter with its own snapshot and
        // discards its result when they differ.
        RealUserNetworkAwareness.netChangeCounter.incrementAndGet()
        awareness.getHandler().removeCallbacksAndMessages(null)
        XYNTLogger.logUserAwarenessIfEnabled {
            "taskResults clears on NetChange"
        }
        awareness.taskResultCache.clear()
    }
}
