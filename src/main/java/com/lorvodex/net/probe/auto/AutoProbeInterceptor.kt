/*
 * OkHttp interceptor that lets every call finish or fail, then hands the request and any
 * IOException to a background handler thread, where failures and slow calls build up in one shared
 * AutoProbeRecord. Once the error or weak count reaches its threshold, the last probe is old
 * enough and none is running, a snapshot's latest URL and host fill the empty targets of the
 * helper's probe jobs. The request is then submitted to ProbeService. A network change clears the
 * record and drops queued outcomes, and the probe callbacks reset the running flag and the last
 * probe time.
 */
package com.lorvodex.net.probe.auto

import android.os.Handler
import android.os.HandlerThread

import com.lorvodex.net.probe.IProbeCallback
import com.lorvodex.net.probe.ProbeService
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.auto.entities.AutoProbeRecord
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AutoProbeInterceptor(private val helper: IAutoProbeHelper = IAutoProbeHelper.DEFAULT, private val tag: String = "Default") : Interceptor {
    private val handlerThread: HandlerThread = HandlerThread("AutoProbeInterceptor")
    /**
     * Lazy so the Handler is created on first use, after init has started handlerThread and its
     * looper exists.
     */
    private val handler = lazy { Handler(handlerThread.looper) }
    private val record = AutoProbeRecord(tag)

    private val hostRecords = ConcurrentHashMap<String, AutoProbeRecord>()

    /**
     * Stays -1 until the first network change; it is written from the listener and compared in the
     * probe callback to detect a change during a probe.
     */
    private var lastNetworkChangeTime = -1L

    init {
        handlerThread.start()

        // On each network change the accumulated counts are cleared under the record lock and all
        // queued outcomes are removed, so results from the old network are never evaluated.
        NetStatusManager.registerListener(object : NetworkInfoChangeListener {
            override fun onNetworkInfoChanged(old: NetworkInfo?, newValue: NetworkInfo) {
                XYNTLogger.logProbe("AutoProbeInterceptor clean cache by network state update")
                lastNetworkChangeTime = System.currentTimeMillis()
                synchronized(record) {
                    record.clear()
                }
                handler.value.removeCallbacksAndMessages(null)

            }
        })
    }

fun getHandler(): Handler {
    return handler.value
}

    /**
     * Catches any exception from the evaluation so it does not escape into the handler thread's
     * looper.
     */
    private fun runCheckAndStartProbe(infoWrapper: NetworkInfoWrapper) {
        try {
            startProbe(infoWrapper)
        } catch (e: Exception) {
            XYNTLogger.logProbe("AutoProbeInterceptor#checkAndStartProbe onError...$e")
        }
    }

/**
 * Runs on the calling network thread and does no evaluation there; outcomes are queued and then
 * processed one at a time, in posting order, on handlerThread.
 */
fun checkAndStartProbe(infoWrapper: NetworkInfoWrapper) {
        if (!helper.isEnabled) {
            XYNTLogger.logProbe("AutoProbeInterceptor#checkAndStartProbe disable")
            return
        }

        // When hostRecords has entries, only hosts that are its keys are checked; any other
        // request returns here without posting.
        if (hostRecords.isNotEmpty() && !hostRecords.containsKey(infoWrapper.getRequest().url().host())) {
            return
        }
        handler.value.post { runCheckAndStartProbe(infoWrapper) }
    }

    /**
     * An IOException is held back so the outcome can be recorded, then rethrown unchanged; other
     * exception types propagate without being recorded.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        var response: Response? = null
        var exception: IOException? = null
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            exception = e
        }

        val infoWrapper = NetworkInfoWrapper(request, response, exception)
        checkAndStartProbe(infoWrapper)

        if (exception != null) {
            throw exception
        }
        // Not null here, because proceed either returned a response or threw the IOException
        // handled above.
        return response!!
    }

    /**
     * Returns null when the snapshot's latest host is empty or its URL does not parse. Only jobs
     * with a null or empty target are filled: HTTP gets the full URL, while DNS, TCP, ping and
     * traceroute get the host; other job names are left untouched. The targets are set on the
     * Content that probeContent returns.
     */
    private fun buildProbeRequest(record: AutoProbeRecord): com.lorvodex.net.probe.entities.Request? {
        val url = record.latestURL()
        val httpUrl = HttpUrl.parse(url)
        val host = record.latestHost()
        if (host.isEmpty() || httpUrl == null) {
            return null
        } else {
            var probeContent = helper.probeContent
            if (probeContent != null) {
                for (probe in probeContent.jobs) {
                    if (probe.target.isNullOrEmpty()) {
                        val type = probe.name
                        if (type.equals(ProbeType.HTTP_PROBE.type)) {
                            probe.target = url
                        } else if (type.equals(ProbeType.DNS_PROBE.type)) {
                            probe.target = host
                        } else if (type.equals(ProbeType.TCP_PROBE.type)) {
                            probe.target = host
                        } else if (type.equals(ProbeType.PING_PROBE.type)) {
                            probe.target = host
                        } else if (type.equals(ProbeType.TRACEROUTE_PROBE.type)) {
                            probe.target = host
                        }
                    }
                }
            }
            return com.lorvodex.net.probe.entities.Request(null, null, null, probeContent, "AutoProbeInterceptor")
        }
    }

    /**
     * Error outcomes and slow successes both add the URL and host. Any other outcome clears the
     * record, so counts only reach a threshold over an unbroken run of bad requests.
     */
    private fun obtainAutoProbeRecord(infoWrapper: NetworkInfoWrapper): AutoProbeRecord? {
        val url = infoWrapper.getRequest().url().toString()
        val host = infoWrapper.getRequest().url().host()

        var validRecord = false

        val exception = infoWrapper.getException()
        //发生错误
        if (exception != null) {
            record.addURL(url)
            record.addHost(host)
            XYNTLogger.logProbe("obtainAutoProbeRecord, " + host + " on error:" + exception.message)
            record.addErrorMessage(exception.message ?: "No Error Msg")
            validRecord = true

        } else {
            // A successful request without this tag is not counted as weak and so clears the
            // record.
            val tracker = infoWrapper.getRequest().tag(SkynetXhsNetOkhttpTracker::class.java)
            if (tracker != null) {
                val tcpTime = tracker.tcpHandshakeDuration
                val ttfbTime = tracker.requestSendToReceivedHeadersDuration

                // Both comparisons use >=, so with the default 5000 ms a handshake of exactly 5000
                // ms already counts as weak.
                if (tcpTime >= helper.frequenciesConfig.tcpThreshold || ttfbTime >= helper.frequenciesConfig.ttfbThreshold) {
                    record.addURL(url)
                    record.addHost(host)
                    val msg = "tcp" + tcpTime + ">=" + helper.frequenciesConfig.tcpThreshold + "ttfb" + ttfbTime + ">=" + helper.frequenciesConfig.ttfbThreshold
                    XYNTLogger.logProbe("obtainAutoProbeRecord, " + host + " on weak:" + msg)
                    record.addWeakMessage(msg)
                    validRecord = true

                }
            }

        }
        //如当前没有可用的数据，则默认重新记录
        if (!validRecord) {
            record.clear()
        } else {
            if (!record.isProbeRunning()) {
                //如小于最小间隔时间，不启动探测
                val lastProbeTime = record.lastProbeTime
                // Example with the default 300000 ms interval: a probe that finished 200000 ms ago
                // blocks this one and logs 100000ms remaining; a duration of exactly 300000 is
                // blocked too.
                if (lastProbeTime > 0) {
                    val now = System.currentTimeMillis()
                    val duration = now - lastProbeTime
                    if (helper.frequenciesConfig.minProbeInterval >= duration) {//小于安全间隔
                        XYNTLogger.logProbe("obtainAutoProbeRecord, too frequency（" + (helper.frequenciesConfig.minProbeInterval - duration) + "ms）")
                        return null
                    }
                }
                // Returns a snapshot so the probe works on fixed data while the live record keeps
                // changing.
                if (record.errorCount() >= helper.frequenciesConfig.errorThreshold || record.weakCount() >= helper.frequenciesConfig.weakThreshold) {
                    return record.snapshot()
                }
            }
        }
        return null
    }

    private fun startProbe(infoWrapper: NetworkInfoWrapper) {
        val record = obtainAutoProbeRecord(infoWrapper) ?: return
        if (record.errorCount() >= helper.frequenciesConfig.errorThreshold || record.weakCount() >= helper.frequenciesConfig.weakThreshold) {

            val request = buildProbeRequest(record) ?: return
            // "timeout" means only the weak threshold was reached.
            record.reason = if (record.errorCount() >= helper.frequenciesConfig.errorThreshold) "error" else "timeout"
            XYNTLogger.logProbe("AutoProbeInterceptor#startProbe reason: " + record.reason)
            // Clearing the live record and queued outcomes starts a fresh count. The running flag
            // then blocks new snapshots until a callback resets it. If buildProbeRequest returned
            // null, none of this happens and the counts keep growing.
            this.record.clear()
            handler.value.removeCallbacksAndMessages(null)
            this.record.setProbeRunning(true)
            // onResponse sets netChange to 1 when lastNetworkChangeTime has moved since
            // submission; onFailure leaves netChange untouched.
            val startTime = lastNetworkChangeTime
            ProbeService.submitAsync(request, object : IProbeCallback {
                override fun onResponse(response: com.lorvodex.net.probe.entities.Response) {
                    record.netChange = if (startTime != lastNetworkChangeTime) 1 else 0
                    this@AutoProbeInterceptor.record.updateLastProbeTime()
                    this@AutoProbeInterceptor.record.setProbeRunning(false)
                    helper.onResponse(record, response)
                }

                override fun onFailure(exception: Throwable) {
                    this@AutoProbeInterceptor.record.updateLastProbeTime()
                    this@AutoProbeInterceptor.record.setProbeRunning(false)
                    helper.onFailure(exception)
                }
            })

        }
    }

    /**
     * Carries one request outcome to the handler thread: the response when the call succeeded,
     * otherwise the IOException. Only the request and exception are exposed.
     */
    class NetworkInfoWrapper(private val request: Request, private val response: Response?, private val exception: IOException?) {

        fun getException(): IOException? {
            return exception
        }

        fun getRequest(): Request {
            return request
        }

    }
}
