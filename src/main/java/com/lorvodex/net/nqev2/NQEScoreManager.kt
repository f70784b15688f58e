/*
 * Turns network measurements into a weighted quality score and hands it out. Two paths produce
 * scores: calcActiveMtmNQEScore scores network type, signal strength, DNS success rate and ping
 * results, and calcPassiveMtmNQEScore scores one HTTP entity's RTTs, throughput and exception.
 * Both combine their parts through computeNQEScore, which gives null unless the weight is valid,
 * and then call publishScore. publishScore tracks the score, feeds it to every rule registered
 * through putScore and notifies score listeners. Rule levels are kept in a concurrent map, and the
 * listener lists are copy-on-write, so each iteration runs over a snapshot.
 */
package com.lorvodex.net.nqev2

import com.lorvodex.net.nqev2.core.NQEAllAroundScoreRule
import com.lorvodex.net.nqev2.core.QuickResponseAllAroundRule
import com.lorvodex.net.nqev2.core.Score
import com.lorvodex.net.nqev2.entities.NQEHTTPEntity
import com.lorvodex.net.nqev2.entities.NQEHttpWeight
import com.lorvodex.net.nqev2.entities.NQEPingInfo
import com.lorvodex.net.nqev2.entities.NQEScore
import com.lorvodex.net.nqev2.entities.NQEScoreWeight
import com.lorvodex.net.nqev2.enumeration.NQELevel
import com.lorvodex.net.nqev2.helper.NQETrackerHelper
import com.lorvodex.net.nqev2.jury.HTTPRttJury
import com.lorvodex.net.nqev2.jury.NQELevelJury
import com.lorvodex.net.nqev2.jury.NetworkTypeJury
import com.lorvodex.net.nqev2.jury.PingRttJury
import com.lorvodex.net.nqev2.jury.SignalStrengthJury
import com.lorvodex.net.nqev2.jury.TCPRttJury
import com.lorvodex.net.nqev2.jury.ThroughputJury
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.NumberFormatUtils
import com.lorvodex.net.utils.XYNTLogger

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class NQEScoreManager {
    val nqeScoreJury by lazy { NQELevelJury() }
    val networkTypeJury by lazy { NetworkTypeJury() }
    val strengthJury by lazy { SignalStrengthJury() }
    val httpRttJury by lazy { HTTPRttJury() }
    val tcpRttJury by lazy { TCPRttJury() }
    val throughputJury by lazy { ThroughputJury() }
    val pingRttJury by lazy { PingRttJury() }

    /**
     * Rules get in here only through putScore, so a rule receives published scores only after its
     * first putScore.
     */
    private val rulesById = ConcurrentHashMap<String, NQEAllAroundScoreRule>()
    /**
     * Holds the last level computed for each rule. A missing entry is treated as UNKNOWN when the
     * next level is compared.
     */
    private val ruleLevels = ConcurrentHashMap<NQEAllAroundScoreRule, NQELevel>()

    private val nqeListeners = CopyOnWriteArrayList<NQEListener>()
    private val scoreListeners = CopyOnWriteArrayList<Listener>()

    /**
     * Does nothing when NQEManager is disabled. The HTTP part is fixed at 0.0, so the weight's
     * httpWeight adds nothing on this path.
     */
    fun calcActiveMtmNQEScore(source: String = "", weight: NQEScoreWeight, dnsSuccessRate: Double, pingInfo: NQEPingInfo, onlyIfLowScore: Boolean = false) {
        if (!NQEManager.isEnabled()) {
            return
        }

        val netStatusManager = NetStatusManager
        // If no network subtype is available, the network type part scores 0.0.
        val netTypeScore = netStatusManager.getNetSubType()?.let { NumberFormatUtils.to1DecimalPlaces(networkTypeJury.scoreOf(it).toDouble()) } ?: 0.0
        val signalStrengthScore = NumberFormatUtils.to1DecimalPlaces(strengthJury.scoreOf(netStatusManager.getSignalStrength()).toDouble())
        // A success rate given as a fraction becomes a 0–100 score, for example 0.95 becomes 95.0.
        val dnsScore = NumberFormatUtils.to1DecimalPlaces(dnsSuccessRate * 100)
        // Combines ping success rate, the share of packets not lost and the jury score for avgTTL
        // truncated to Long. For example, a success rate of 1.0, packetLoss of 10 and a jury score
        // of 80 give 1.0 × 0.9 × 80 = 72.0.
        val pingScore = NumberFormatUtils.to1DecimalPlaces(pingInfo.pingSuccessRate * ((100.0 - pingInfo.packetLoss) / 100.0) * (pingRttJury.scoreFor(pingInfo.avgTTL.toLong())))

        val score: NQEScore? = computeNQEScore(
                0.0,
                netTypeScore,
                signalStrengthScore,
                dnsScore,
                pingScore,
                source,
                weight
        )

        // With onlyIfLowScore set, scores of 60 or more are neither published nor logged.
        score?.let {
            // 仅上报低于60分的分数
            if (onlyIfLowScore && it.nqeScore >= 60) {
                return
            }

            publishScore(it)
            XYNTLogger.logNqeIfEnabled {
                "$source, PingInfo($pingInfo)," +
                        "calcActiveMtmNQEScore(dnsScore:$dnsScore,pingScore:$pingScore," +
                        "netTypeScore:$netTypeScore,signalStrengthScore:$signalStrengthScore)=$it"
            }
        }
    }

    fun computeNQEScore(
            httpScore: Double = 0.0, netTypeScore: Double = 0.0, signalStrengthScore: Double = 0.0, dnsScore: Double = 0.0, pingScore: Double = 0.0,
            source: String = "", weight: NQEScoreWeight
    ): NQEScore? {
        //计算最终得分
        if (weight.isValid()) {
            // Each part is multiplied by its weight and the sum is rounded to one decimal. For
            // example, an httpWeight of 0.5 on a score of 80 plus a networkTypeWeight of 0.5 on a
            // score of 60, with the other weights at 0, gives 70.0.
            val nqeScore = NumberFormatUtils.to1DecimalPlaces(
                    httpScore * weight.httpWeight +
                            netTypeScore * weight.networkTypeWeight +
                            weight.signalStrength * signalStrengthScore +
                            weight.dnsQueryWeight * dnsScore +
                            weight.pingWeight * pingScore
            )
            return NQEScore(source = source, nqeScore = nqeScore, weight = weight)
        }
        // An invalid weight gives null, and both callers then publish nothing.
        return null
    }

    /**
     * Scores one HTTP sample. The weight defaults are read from NQEManager's config helper at each
     * call that leaves them out.
     */
    fun calcPassiveMtmNQEScore(entity: NQEHTTPEntity, httpWeight: NQEHttpWeight = NQEManager.getConfigHelper().getCommonHttpWeight(), scoreWeight: NQEScoreWeight = NQEManager.getConfigHelper().getHttpNQEScoreWeight(), onlyIfHighScore: Boolean = false) {

        val nqeManager = NQEManager
        if (!nqeManager.isEnabled()) return
        if (!httpWeight.isValid()) return

        //计算评分权重
        var httpRttWeight = httpWeight.httpRttWeight
        var tcpRttWeight = httpWeight.tcpRttWeight
        val throughputWeight = httpWeight.throughputWeight

        val config = nqeManager.getConfigHelper().getThroughputConfig()
        val byteLimit = config.byteLimit
        var httpRTT = entity.httpRTT
        var tcpRTT = entity.tcpRTT
        val throughput = entity.throughput
        val bytesDelta = entity.totalBytes
        // A successful sample that reports throughput but moved fewer bytes than byteLimit is
        // dropped. Samples that carry an exception are kept whatever their size.
        if (throughput > 0 && bytesDelta < byteLimit && entity.exception == null) {
            XYNTLogger.logNqeIfEnabled { "ByteLimit:$byteLimit Abandon:$entity" }
            return
        }
        // Both juries then receive -1 rather than a real RTT.
        if (tcpRTT < 0) {
            // TCP RTT非法时两个RTT都记为-1
            tcpRTT = -1
            httpRTT = -1
        }
        // For example, an httpRttWeight of 0.4 and a tcpRttWeight of 0.3 become 0.7 and 0.0, so
        // the sample's total weight is kept. When both RTTs are 0, the weights stay as they are.
        if (tcpRTT == 0L && httpRTT != 0L) {
            //TCP RTT为0时, 把tcp的权重加到http上
            httpRttWeight += tcpRttWeight
            tcpRttWeight = 0.0
        }
        //计算rtt、throughput的打分
        val httpScore = NumberFormatUtils.to1DecimalPlaces(httpRttJury.scoreFor(httpRTT) * httpRttWeight)
        val tcpScore = NumberFormatUtils.to1DecimalPlaces(tcpRttJury.scoreFor(tcpRTT) * tcpRttWeight)
        val throughputScore = NumberFormatUtils.to1DecimalPlaces(throughputJury.scoreFor(throughput.toLong()) * throughputWeight)

        val exception = entity.exception
        // An IOException scores 0 for the exception part. No exception, or any other kind, earns
        // the full exceptionWeight × 100. An IOException whose message contains "Canceled" drops
        // the whole sample before anything is published.
        val exceptionScore = if (exception != null && exception is IOException) {
            if (exception.message?.contains("Canceled") == true) {
                //主动取消不计分
                return
            }
            0.0
        } else {
            NumberFormatUtils.to1DecimalPlaces(httpWeight.exceptionWeight * 100 * 1.0)
        }

        //计算网络类型评分
        val netStatusManager = NetStatusManager
        val netTypeScore = netStatusManager.getNetSubType()?.let { NumberFormatUtils.to1DecimalPlaces(networkTypeJury.scoreOf(it).toDouble()) } ?: 0.0
        val signalStrengthScore = NumberFormatUtils.to1DecimalPlaces(strengthJury.scoreOf(netStatusManager.getSignalStrength()).toDouble())
        // This sum goes in as computeNQEScore's HTTP part, with the DNS and ping parts passed as
        // 0.0.
        val httpNetScore = NumberFormatUtils.to1DecimalPlaces(httpScore + tcpScore + throughputScore + exceptionScore)

        //计算最终得分
        val score: NQEScore? = nqeManager.scoreManager.computeNQEScore(
                httpNetScore,
                netTypeScore,
                signalStrengthScore,
                0.0,
                0.0,
                entity.source,
                scoreWeight
        )

        score?.let {
            // With onlyIfHighScore set, scores of 60 or less are neither published nor logged.
            if (onlyIfHighScore && it.nqeScore <= 60) {
                // 仅上报高于60分的分数
                return
            }

            publishScore(score)
            XYNTLogger.logNqeIfEnabled {
                "calcPassiveMtmNQEScore($entity)" +
                        "[HTTP_RTT($httpRTT).Score:$httpScore,TCP_RTT($tcpRTT).Score:$tcpScore,Throughput($throughput).Score$throughputScore,Exception.Score:$exceptionScore]" +
                        "=HTTP.Score:$httpNetScore+NetType.Score:$netTypeScore+SignalStrength.Score:$signalStrengthScore=$it"
            }
        }
    }

    /**
     * The tracker is called first, then every registered rule, then every score listener, all on
     * the calling thread.
     */
    fun publishScore(score: NQEScore) {
        NQETrackerHelper.trackScore(score)
        for (rule in rulesById) {
            rule.value.addScore(score)
        }
        for (l in scoreListeners) {
            l.onScore(score)
        }
    }

    /**
     * For a rule that is not registered, or has no latest value, the default -1.0 is passed to
     * levelOf.
     */
    fun getRuleLevel(ruleID: String): NQELevel {
        return levelOf(getRuleScore(ruleID))
    }

    /**
     * The new level is always stored. Listeners are notified only for the quick response rule, and
     * the previous level is read before it is overwritten so that a change can be detected.
     */
    fun onRuleScoreUpdated(rule: NQEAllAroundScoreRule, scoreWrapper: Score) {
        val level = levelOf(scoreWrapper.score)
        val previous = ruleLevels[rule] ?: NQELevel.UNKNOWN
        ruleLevels[rule] = level
        if (rule == QuickResponseAllAroundRule.quickResponseRule) {
            for (l in nqeListeners) {
                // Each listener's callbacks run as a separate task through ConcurrentUtil, so
                // callbacks to different listeners are not ordered with respect to each other.
                ConcurrentUtil.executeFunction {
                    if (level != previous) {
                        l.onLevelChanged(previous, level)
                    }
                    l.addScore(scoreWrapper)
                    // Shaking is reported only when the rule has more samples than the listener's
                    // minScoreCount and its standard deviation is above the listener's
                    // shakingThreshold.
                    if (rule.sampleCount > l.notifyConfig.minScoreCount && rule.stdDev > l.notifyConfig.shakingThreshold) {
                        l.onShaking()
                    }
                }
            }
        }
    }

    /**
     * A rule with the same ruleID replaces the one stored before it, and the update is then
     * evaluated at once.
     */
    fun putScore(rule: NQEAllAroundScoreRule, score: Score) {
        rulesById[rule.ruleID] = rule
        onRuleScoreUpdated(rule, score)
    }

    fun levelOf(score: Double): NQELevel {
        return nqeScoreJury.levelOf(score)
    }

    fun getRuleScore(ruleID: String, defaultScore: Double = -1.0): Double {
        // The default is returned both when no rule has this ID and when the rule's latest value
        // is null.
        return rulesById[ruleID]?.latestScoreValue() ?: defaultScore
    }

    /**
     * Receives every score passed to publishScore, on the thread that publishes it.
     */
    interface Listener {
        fun onScore(nqeScore: NQEScore)
    }

    companion object
}
