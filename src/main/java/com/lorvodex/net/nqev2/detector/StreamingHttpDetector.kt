/*
 * Schedules probe downloads while the app reports streaming traffic, so the quick-response rule's
 * sample window gets filled. The init block starts a fixed-delay job on the shared scheduled
 * executor, and each tick calls detectIfEnabled from the Detector base. isEnabled accepts a tick
 * only when the config is enabled, NQEManager reports streaming and no probe batch is in progress.
 * detect compares the rule's window size with the configured minimum. It then runs that many
 * SyncHttpProbeTask downloads, or a single refresh probe when the window is full but stale.
 */
package com.lorvodex.net.nqev2.detector

import android.os.SystemClock
import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.nqev2.NQEManager
import com.lorvodex.net.nqev2.core.QuickResponseAllAroundRule
import com.lorvodex.net.nqev2.entities.HttpDetectorConfig
import com.lorvodex.net.utils.ConcurrentUtil
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.net.trace.XhsNetOkhttpTracker
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.TimeUnit

/**
 * 此类通过判断App是否开流量，决定是否触发探测
 */
internal class StreamingHttpDetector(private val config: HttpDetectorConfig = HttpDetectorConfig()) : Detector() {

    companion object {

        private fun createClient(): OkHttpClient {
            val patchProxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 44022)
            if (patchProxyResult.isSupported) return patchProxyResult.result as OkHttpClient
            // Prefers the toolkit's shared client for key 1; when that returns null, a fresh
            // default client is built on each call.
            return XYNetworkToolkit.getHttpClient(1) ?: OkHttpClient().newBuilder().build()
        }
    }

    /**
     * Set while detect queues a multi-probe batch; isEnabled reports false while it is true, so
     * later ticks do not start another batch.
     */
    private var probing = false

    init {
        // Delay and interval are in seconds. With enable false, an interval of 0 or a negative
        // delay, no schedule is created and the detector never runs by itself.
        if (config.enable && config.interval > 0 && config.delay >= 0) {
            ConcurrentUtil.scheduledExecutor.scheduleWithFixedDelay({
                if (PatchProxy.proxyVoid1Para(this, null, StreamingHttpDetector::class.java, 44162)) return@scheduleWithFixedDelay
                detectIfEnabled()
            }, config.delay, config.interval, TimeUnit.SECONDS)
        }
    }

    override fun isEnabled(): Boolean {
        val patchProxyResult = PatchProxy.proxy0Para(this, StreamingHttpDetector::class.java, 44161)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        if (!config.enable) return false
        if (!NQEManager.isAppStreaming()) return false
        return !probing
    }

    override fun detect() {
        if (PatchProxy.proxyVoid0Para(this, StreamingHttpDetector::class.java, 44160)) return
        val alias = QuickResponseAllAroundRule.quickResponseRule.ruleName
        // Without a registered quick-response rule there is nothing to fill, so detection is
        // skipped.
        val rule = NQEManager.getRule(alias) ?: return
        val minCount = config.minScoreCount
        val curCount = rule.currentWindowSize()
        // Number of samples still missing from the rule's window; it is negative when the window
        // already holds more than the minimum.
        val diffCount = config.minScoreCount - rule.currentWindowSize()
        XYNTLogger.logNqeIfEnabled { "StreamingHttpDetector minCount：${minCount} curCount:${curCount} diffCount:${diffCount}" }
        // The count is capped by maxConcurrentCount: with minScoreCount 10, window size 4 and a
        // maximum of 3, diffCount is 6 and cnt is 3 probes.
        val cnt = diffCount.coerceAtMost(config.maxConcurrentCount).toLong()
        if (cnt > 0) {
            probing = true
            val tasks = mutableListOf<SyncHttpProbeTask>()
            for (i in 0 until cnt) {
                tasks.add(SyncHttpProbeTask(config.probeUrl))
            }
            ConcurrentUtil.executeAll(*tasks.toTypedArray())
            probing = false
        } else {
            // The window is already full here. The gap is treated as milliseconds against interval
            // seconds, so with interval 30 one refresh probe runs once the rule has gone more than
            // 30000 ms without an update.
            val interval = SystemClock.elapsedRealtime() - rule.lastUpdateTime
            if (interval > config.interval * 1000) {
                ConcurrentUtil.execute(SyncHttpProbeTask(config.probeUrl))
            }
        }
    }

    /**
     * Empty marker stored as a request tag, so probe requests can be recognised by tag type.
     */
    class StreamHttpDetectorTag

    /**
     * Performs one blocking GET of probeUrl and keeps nothing but log output. Any exception,
     * including an I/O failure or a malformed URL, is caught and logged, so run never throws.
     */
    class SyncHttpProbeTask(val probeUrl: String) : Runnable {
        override fun run() {
            if (PatchProxy.proxyVoid0Para(this, SyncHttpProbeTask::class.java, 44130)) return
            try {
                val call: Call = createClient().newCall(
                    Request.Builder()
                        .url(probeUrl)
                        .header("User-Agent", "xhs/speedtest")
                        .tag(StreamHttpDetectorTag::class.java, StreamHttpDetectorTag())
                        .tag(XhsNetOkhttpTracker::class.java, XhsNetOkhttpTracker())
                        .build()
                )
                val response: Response = call.execute()
                // use closes the response even if reading fails; the body is only read if the
                // logger invokes the lambda.
                response.use {
                    XYNTLogger.logNqeIfEnabled {
                        "StreamingHttpDetector SyncHttpProbeTask ${response.body()?.string()}"
                    }
                }
            } catch (e: Exception) {
                XYNTLogger.logNqeIfEnabled { "StreamingHttpDetector SyncHttpProbeTask $e" }
            }
        }
    }
}
