/*
 * Runs an active probe when the network changes and the new network is not reported as
 * disconnected. The listener registered in init calls detectIfEnabled. detect checks the config
 * switch, whether the app is in the foreground and how long it has been since the last probe.
 */
package com.lorvodex.net.nqev2.detector

import android.os.SystemClock
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

class NetworkChangeDetector : Detector() {

    /**
     * Volatile so a time written during one call is seen by a later call on another thread.
     */
    @Volatile
    private var lastDetectTime = -1L

    init {
        NetStatusManager.registerStickyListener(object : NetworkInfoChangeListener {
            override fun onNetworkInfoChanged(
                old: NetworkInfo?,
                newValue: NetworkInfo
            ) {
                if (PatchProxy.proxyVoid2Para(
                        old,
                        newValue,
                        this,
                        javaClass,
                        44005
                    )
                ) {
                    return
                }

                // Only an explicit false stops here; a null connection state still goes on to
                // detection.
                if (newValue.isConnected == false) {
                    return
                }
                detectIfEnabled()
            }
        })
    }

    override fun detect() {
        if (PatchProxy.proxyVoid0Para(this, NetworkChangeDetector::class.java, 44016)) {
            return
        }
        val nqeManager = NQEManager

        val nqeNetworkChangeConfig = nqeManager.getConfigHelper().getNetworkChangeDetectorConfig()
        if (!nqeNetworkChangeConfig.networkChangeDetectorEnable) {
            return
        }
        if (!XYUtilsCenter.isForeground()) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Strictly greater: with interval 30000 and last probe at 100000, a change at 130000 is
        // skipped and one at 130001 probes.
        if (now - lastDetectTime > nqeNetworkChangeConfig.interval) {
            lastDetectTime = now

            nqeManager.calcNQEScoreByActiveProbe(
                source = "NetworkChange",
                congestionProbe = nqeNetworkChangeConfig.congestion
            )
        }
    }

    companion object
}
