/*
 * Gates network quality scoring behind the enabled flag and feeds it from two paths: active
 * probes, which use DNS success rate plus ping or ping alone for congestion, and HTTP response
 * entities that pass the hostSet filter. Both paths hand their measurements to the lazily created
 * scoreManager. getLevelOfRule later asks that same manager for a rule's level once the enabled
 * and connectivity checks pass. streamingCount tracks open streaming sessions through paired
 * setAPPStreaming and closeAPPStreaming calls, and opening one also resets the quick response
 * rule's window.
 */
package com.lorvodex.net.nqev2

import androidx.annotation.WorkerThread
import com.lorvodex.net.nqev2.core.NQEAllAroundScoreRule
import com.lorvodex.net.nqev2.core.QuickResponseAllAroundRule
import com.lorvodex.net.nqev2.detector.BadRequestDetector
import com.lorvodex.net.nqev2.detector.CruiserDetector
import com.lorvodex.net.nqev2.detector.Detector
import com.lorvodex.net.nqev2.detector.NetworkChangeDetector
import com.lorvodex.net.nqev2.detector.StreamingHttpDetector
import com.lorvodex.net.nqev2.download.NQEDownloadAPICallerRecorder
import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import com.lorvodex.net.nqev2.entities.NQEPingInfo
import com.lorvodex.net.nqev2.entities.NQEScoreWeight
import com.lorvodex.net.nqev2.enumeration.NQELevel
import com.lorvodex.net.nqev2.helper.BasicProbeHelper
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.XYNTLogger
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Suppress("LeakingThis")
object NQEManager {

    /* ************************************************************************** */
    /*                                    rule manage                             */
    /* ************************************************************************** */

    class Builder {
        var configHelper: INQEConfigHelper = INQEConfigHelper.defaultInstance
        var rules = mutableMapOf<String, NQEAllAroundScoreRule>()
        var listeners = mutableListOf<NQEListener>()

        companion object
    }

    private var scoreListeners = hashSetOf<NQEScoreManager.Listener>()

    /**
     * While false, the scoring calls return early and getLevelOfRule gives UNKNOWN.
     */
    var enabled = AtomicBoolean(false)
    /**
     * Any value above zero makes isAppStreaming true.
     */
    var streamingCount = AtomicInteger(0)
    /**
     * Hosts whose responses skip passive scoring; the entry ALL skips every host.
     */
    var hostSet = hashSetOf<String>()
    internal val scoreManager: NQEScoreManager by lazy { NQEScoreManager() }
    val probeHelper: BasicProbeHelper by lazy { BasicProbeHelper() }
    private var configHelper = INQEConfigHelper.defaultInstance
    var allAroundScoreRules = mutableMapOf<String, NQEAllAroundScoreRule>()

    private val networkChangeDetector: NetworkChangeDetector by lazy {
        NetworkChangeDetector()
    }

    private val cruiserDetector: CruiserDetector by lazy {
        CruiserDetector()
    }

    private val badRequestDetector: BadRequestDetector by lazy {
        BadRequestDetector()
    }

    private val streamingHttpDetector : StreamingHttpDetector by lazy {
        // Reads configHelper on first access, so the detector config current at that moment is the
        // one used.
        StreamingHttpDetector(configHelper.getHttpDetectorConfig())
    }

    private var detectors = hashSetOf<Detector>()

    val listener by lazy {
        CopyOnWriteArraySet<NQEListener>()
    }

    fun getConfigHelper() = configHelper
    /**
     * Goes through getLevelOfRule, so it also yields UNKNOWN when disabled and OFFLINE when
     * disconnected.
     */
    fun getQuickResponseLevel() = getLevelOfRule("quick-response-rule")

    @WorkerThread
    fun calcNQEScoreByActiveProbe(source: String, congestionProbe: Boolean) {
        if (!isEnabled()) return
        if (congestionProbe) {
            calcNQEScoreByCongestion(source)
        } else {
            var dnsSuccessRate = 0.0
            var pingInfo: NQEPingInfo? = null
            // run both probes and wait for them before scoring
            ConcurrentUtil.executeAll(
                    Runnable { dnsSuccessRate = probeHelper.calcDnsSuccessRate() },
                    Runnable { pingInfo = probeHelper.ping() },
            )
            // A null ping or a DNS rate of -1.0 skips scoring entirely.
            if (pingInfo != null && dnsSuccessRate != -1.0) {
                scoreManager.calcActiveMtmNQEScore(source,
                        configHelper.getManualNQEScoreWeight(),
                        dnsSuccessRate, pingInfo!!)
            }
        }
    }

    fun calcNQEScoreByCongestion(source: String) {
        if (!isEnabled()) return
        // Congestion scoring puts all weight on ping with a DNS rate of 0.0; a null ping scores
        // nothing.
        val pingInfo = probeHelper.ping(configHelper.getInterceptorConfig().pingConfig)
        if (pingInfo != null) {
            scoreManager.calcActiveMtmNQEScore(source,
                    NQEScoreWeight(pingWeight = 1.0),
                    0.0, pingInfo, true)
        }
    }

    fun isEnabled() = enabled.get()

    fun isAppStreaming(): Boolean {
        return streamingCount.get() > 0
    }

    fun setAPPStreaming(business: String = "", logInfo: String = "") {
        // getAndIncrement returns the old value, so the first session logs 0 while isAppStreaming
        // already reports true.
        val count = streamingCount.getAndIncrement()

        ConcurrentUtil.executeFunction {
            QuickResponseAllAroundRule.quickResponseRule.resetWindow()
        }
        XYNTLogger.logNqeIfEnabled {
            "setAPPStreaming($business) $count,$logInfo"
        }
        NQEDownloadAPICallerRecorder.beginBusiness(business)
    }

    fun closeAPPStreaming(business: String = "", logInfo: String = "") {
        // Logs the count before the decrement, e.g. 1 when the last open session closes and the
        // count returns to 0.
        val count = streamingCount.getAndDecrement()
        XYNTLogger.logNqeIfEnabled {
            "closeAPPStreaming($business) $count,$logInfo"
        }
        NQEDownloadAPICallerRecorder.endBusiness(business)
    }

    /**
     * Disabled gives UNKNOWN before connectivity is checked; a null or false connection state then
     * gives OFFLINE.
     */
    fun getLevelOfRule(ruleID: String) :NQELevel{
        if (!isEnabled()){
            return NQELevel.UNKNOWN
        }
        val isConnected = NetStatusManager.isConnected()
        if (isConnected != true){
            return NQELevel.OFFLINE
        }
        return scoreManager.getRuleLevel(ruleID)
    }

    /* ************************************************************************** */
    /*                          network quality score                             */
    /* ************************************************************************** */

    fun calcNQEScoreOnHttpResponse(entity: NQEHTTPEntity) {
        if (!isEnabled()) return
        // A missing request or URL gives a null host, which no entry matches, so only ALL excludes
        // it.
        val host = entity.request?.url()?.host()
        if (!hostSet.contains(host) && !hostSet.contains("ALL")) {
            // Each accepted entity is scored first and then handed to the bad request detector.
            ConcurrentUtil.executeFunction {
                scoreManager.calcPassiveMtmNQEScore(entity)
                badRequestDetector.addEntity(entity)
            }
        }
    }

    fun getRule(ruleId: String) = allAroundScoreRules[ruleId]

}
