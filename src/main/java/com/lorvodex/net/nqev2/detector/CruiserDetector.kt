/*
 * Runs active probes on a timer while the app is in the foreground, with separate delay and
 * interval settings for mobile and WiFi. A one-shot delayed probe is also armed, and each score
 * that reaches onScore cancels and restarts it, so it fires only after checkDelayTime seconds with
 * no new score. The network listener registered in init cancels both periodic tasks on every
 * network change and runs detection again, which picks the task for the new network type. All
 * tasks run on one shared scheduled executor.
 */
package com.lorvodex.net.nqev2.detector

import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.nqev2.NQEScoreManager
import com.lorvodex.net.nqev2.entities.NQEScore
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class CruiserDetector : Detector(), NQEScoreManager.Listener {
    /**
     * Set in init from the shared executor; every task of this detector is scheduled on it.
     */
    private val executor: ScheduledExecutorService

    /**
     * The pending one-shot probe; replaced each time rescheduleCheck runs.
     */
    private var checkFuture: Future<*>? = null

    /**
     * Periodic tasks for the network type seen when detect last ran; the network listener cancels
     * both before detect runs again.
     */
    private var mobileFuture: Future<*>? = null

    private var wifiFuture: Future<*>? = null

    override fun detect() {
        if (PatchProxy.proxyVoid0Para(this, CruiserDetector::class.java, 43966)) {
            return
        }
        val nqeCruiserConfig = NQEManager.getConfigHelper().getCruiserDetectorConfig()
        if (!nqeCruiserConfig.cruiserDetectorEnable) {
            return
        }
        if (!XYUtilsCenter.isForeground()) {
            return
        }
        // Armed before the network branch, so the delayed check runs even when neither periodic
        // interval is set.
        rescheduleCheck()
        val netStatusManager = NetStatusManager
        // The checks use == true, so a null result counts as false; mobile is tested first, and an
        // interval of 0 or less means no periodic task for that network.
        if (netStatusManager.isMobile() == true && nqeCruiserConfig.mobileInterval > 0) {
            // First run after mobileDelayTime seconds, then mobileInterval seconds between the end
            // of one run and the start of the next.
            mobileFuture = executor.scheduleWithFixedDelay({
                if (PatchProxy.proxyVoid2Para(
                        nqeCruiserConfig,
                        this,
                        null,
                        CruiserDetector::class.java,
                        43974
                    )
                ) {
                    return@scheduleWithFixedDelay
                }
                NQEManager.calcNQEScoreByActiveProbe("CRUISER", nqeCruiserConfig.congestion)

                // Reads the config object captured when the task was scheduled. The check comes
                // after the probe, so one more probe runs after the app leaves the foreground.
                if (!nqeCruiserConfig.cruiserDetectorEnable || !XYUtilsCenter.isForeground()) {
                    mobileFuture?.cancel(true)
                }
            }, nqeCruiserConfig.mobileDelayTime, nqeCruiserConfig.mobileInterval, TimeUnit.SECONDS)
        } else if (netStatusManager.isWiFi() == true && nqeCruiserConfig.wifiInterval > 0) {
            wifiFuture = executor.scheduleWithFixedDelay({
                if (PatchProxy.proxyVoid2Para(
                        nqeCruiserConfig,
                        this,
                        null,
                        CruiserDetector::class.java,
                        43975
                    )
                ) {
                    return@scheduleWithFixedDelay
                }
                NQEManager.calcNQEScoreByActiveProbe("CRUISER", nqeCruiserConfig.congestion)

                if (!nqeCruiserConfig.cruiserDetectorEnable || !XYUtilsCenter.isForeground()) {
                    wifiFuture?.cancel(true)
                }
            }, nqeCruiserConfig.wifiDelayTime, nqeCruiserConfig.wifiInterval, TimeUnit.SECONDS)
        }
    }

    override fun onScore(nqeScore: NQEScore) {
        if (PatchProxy.proxyVoid1Para(nqeScore, this, CruiserDetector::class.java, 43971)) {
            return
        }
        // Each new score pushes the delayed probe back by the full checkDelayTime.
        rescheduleCheck()
    }

    private fun rescheduleCheck() {
        if (PatchProxy.proxyVoid0Para(this, CruiserDetector::class.java, 43972)) {
            return
        }
        val nqeCruiserConfig = NQEManager.getConfigHelper().getCruiserDetectorConfig()

        if (!nqeCruiserConfig.cruiserDetectorEnable) {
            return
        }
        // A delay of 0 or less turns the check off; any check already pending is left as it is.
        if (nqeCruiserConfig.checkDelayTime <= 0) {
            return
        }

        // Cancelled before it is replaced, so at most one delayed check is pending. With
        // checkDelayTime 30 and scores at 0 s and 20 s, the probe runs at 50 s.
        checkFuture?.cancel(true)
        checkFuture = executor.schedule({
            if (PatchProxy.proxyVoid2Para(
                    nqeCruiserConfig,
                    this,
                    null,
                    CruiserDetector::class.java,
                    43976
                )
            ) {
                return@schedule
            }
            NQEManager.calcNQEScoreByActiveProbe("CRUISER(Delay)", nqeCruiserConfig.congestion)

            if (!nqeCruiserConfig.cruiserDetectorEnable) {
                checkFuture?.cancel(true)
            }
        }, nqeCruiserConfig.checkDelayTime, TimeUnit.SECONDS)
    }

    /**
     * Runs after the field initializers above, so all futures are null when the listener first
     * fires.
     */
    init {
        executor = ConcurrentUtil.scheduledExecutor

        NetStatusManager.registerStickyListener(object : NetworkInfoChangeListener {
            override fun onNetworkInfoChanged(old: NetworkInfo?, newValue: NetworkInfo) {
                if (PatchProxy.proxyVoid2Para(
                        old,
                        newValue,
                        this,
                        javaClass,
                        43924
                    )
                ) {
                    return
                }
                // Both are cancelled whatever the new network type is, so a task for the old type
                // stops; unlike NetworkChangeDetector, detection also runs when the network
                // disconnects.
                mobileFuture?.cancel(true)
                wifiFuture?.cancel(true)

                detectIfEnabled()
            }
        })
    }
}
