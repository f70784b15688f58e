/*
 * Records timing and diagnostic data for one HTTP call as the call moves through its phases. Event
 * methods such as callStart, dnsStart, connectStart, requestHeaderStart and responseBodyEnd stamp
 * the current wall-clock time from now() into the traces held in httpTraces. Most writers target
 * the last trace, while many derived readers take the first one. callStart must run first, because
 * it creates the first trace and every trace-level writer does nothing while no trace exists.
 * Readers turn the stamps into durations, byte totals and a success verdict, and return -1, 9999
 * or "unknown" when nothing was recorded. Nearly every member first asks PatchProxy and returns
 * its result whenever PatchProxy reports the call as handled.
 */
package com.lorvodex.skynet.tracker

import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.executor.SchedulerMetric
import com.lorvodex.skynet.metrics.SkynetXYHttpTrace
import com.lorvodex.skynet.utils.Utils
import com.lorvodex.skynet.utils.XhsNetExceptionUtil
import okhttp3.HttpUrl
import okio.Buffer
import org.json.JSONObject
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Keep
open class SkynetXhsNetOkhttpTracker : Cloneable {
    /**
     * Public form of the private extralThreadPoolTaskNum field, which reads -1 until a value is
     * set.
     */
    var extralThreadPoolTaskNums: Int
        get() {
            // This guard recurs across the class. When PatchProxy reports isSupported, its result
            // is cast and returned and the stored field is not read; otherwise the plain value
            // below is used.
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39631)
            if (result.isSupported) {
                return result.result as Int
            }
            return extralThreadPoolTaskNum
        }
        set(num) {
            // For setters, the guard returns true when PatchProxy handled the call, and then the
            // field keeps its old value.
            if (PatchProxy.proxyVoid1Para(num, this, SkynetXhsNetOkhttpTracker::class.java, 39630)) {
                return
            }
            extralThreadPoolTaskNum = num
        }

    /**
     * Filled by rxScheduleMetric as end minus start; -1 until that runs.
     */
    private var requestRxJavaDuration: Long = -1
    /**
     * Set either directly, or as parsingEnd minus parsingStart, by the two parsingResponseDuration
     * overloads.
     */
    private var parsingDuration = -1L

    /**
     * Only the two-argument parsingResponseDuration writes these stamps. The one-argument overload
     * leaves them at -1.
     */
    var parsingStart: Long = -1L
        private set
    var parsingEnd: Long = -1L
        private set
    /**
     * Free-form JSON holder. The shallow clone in getTrackerBeforeNetworkIntercetporExecute keeps
     * pointing at this same object.
     */
    var extraInfo: JSONObject = JSONObject()
    var globalListenerUsed = false

    /**
     * Returns the live list, not a copy, so adding to it changes what firstHttpTrace and
     * lastHttpTrace return.
     */
    val xYHttpTraces: CopyOnWriteArrayList<SkynetXYHttpTrace>
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39830)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as CopyOnWriteArrayList<SkynetXYHttpTrace>
            }
            return httpTraces
        }

    val rxJavaScheduleDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39851)
            if (result.isSupported) {
                return result.result as Long
            }
            return requestRxJavaDuration
        }

    val responseParsingDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39854)
            if (result.isSupported) {
                return result.result as Long
            }
            return parsingDuration
        }

    /**
     * Raw start stamp handed in through rxScheduleMetric, not taken from now(); -1 until then.
     */
    val rxSchedulerStart: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39828)
            if (result.isSupported) {
                return result.result as Long
            }
            return schedulerStart
        }

    val rxSchedulerEnd: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39829)
            if (result.isSupported) {
                return result.result as Long
            }
            return schedulerEnd
        }

    /**
     * Reads the last trace, which is the trace clientIPByHttpDns(String) writes. Returns "unknown"
     * when callStart has not created a trace.
     */
    val clientIPByHttpDns: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39750)
            if (result.isSupported) {
                return result.result as String
            }
            return lastHttpTrace?.clientIPByHttpDns ?: "unknown"
        }

    val clientIPByCLB: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39753)
            if (result.isSupported) {
                return result.result as String
            }
            return lastHttpTrace?.clientIPByCLB ?: "unknown"
        }

    /**
     * Reads the last trace's flag; false when no trace exists.
     */
    fun getVPNConnect(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39747)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return lastHttpTrace?.isVPNConnect ?: false
    }

    val cronetRealStartTime: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39765)
            if (result.isSupported) {
                return result.result as Long
            }
            return lastHttpTrace?.cronetRealStart ?: -1L
        }

    val sessionWaitTimeStamp: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39761)
            if (result.isSupported) {
                return result.result as Long
            }
            return lastHttpTrace?.sessionWaitDuration ?: -1L
        }

    /**
     * Uses the first trace only, and each side defaults to -1. With domainLookupStart 1000 and
     * domainLookupEnd 1042 the result is 42. With no trace it is (-1)-(-1)=0, not -1.
     */
    val dnsDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39762)
            if (result.isSupported) {
                return result.result as Long
            }
            return (firstHttpTrace?.domainLookupEnd ?: -1L) - (firstHttpTrace?.domainLookupStart
                    ?: -1L)
        }

    /**
     * connectEnd minus connectStart of the first trace. connectStart() overwrites connectStart on
     * every attempt, so this span covers the latest attempt recorded in that trace.
     */
    val connectHandshakeDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39767)
            if (result.isSupported) {
                return result.result as Long
            }
            return (firstHttpTrace?.connectEnd ?: -1L) - (firstHttpTrace?.connectStart ?: -1L)
        }

    /**
     * secureConnectEnd minus secureConnectStart. As with connect, secureConnectStart holds the
     * latest attempt, while firstSecureConnectStart holds the earliest.
     */
    val tlsHandshakeDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39766)
            if (result.isSupported) {
                return result.result as Long
            }
            return (firstHttpTrace?.secureConnectEnd ?: -1L) - (firstHttpTrace?.secureConnectStart
                    ?: -1L)
        }

    val tcpHandshakeDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39768)
            if (result.isSupported) {
                return result.result as Long
            }
            // Removes the TLS part from the connect span. Connect 100→180 and TLS 120→170 give
            // 80-50=30. Both values come through the public getters, so a PatchProxy result for
            // either one feeds into this value.
            return connectHandshakeDuration - tlsHandshakeDuration
        }

    val tcpHandshakeDurationOrNull: Long?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39770)
            if (result.isSupported) {
                return result.result as Long?
            }
            val trace = firstHttpTrace
            val connectEnd = trace?.connectEnd
            val connectStart = trace?.connectStart
            // Null only when a connect stamp comes back null, which the safe call produces when
            // there is no first trace. Unlike getTTFBDurationOrNull, it does not treat -1 stamps
            // as missing.
            return if (connectEnd != null && connectStart != null) {
                connectHandshakeDuration - tlsHandshakeDuration
            } else {
                null
            }
        }

    fun getTTFBDuration(): Long {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39773)
        if (result.isSupported) {
            return result.result as Long
        }
        // Time to first byte runs from the start of writing request headers to the end of reading
        // response headers on the first trace. For example, 1000 to 1250 gives 250. With no trace
        // the -1 defaults cancel and the result is 0.
        return (firstHttpTrace?.andrReadResponseHeaderEnd
                ?: -1L) - (firstHttpTrace?.andrWriteRequestHeaderStart ?: -1L)
    }

    /**
     * Null-safe variant that yields null instead of a difference built from a missing or -1 stamp.
     */
    fun getTTFBDurationOrNull(): Long? {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39774)
        if (result.isSupported) {
            return result.result as Long?
        }
        val trace = firstHttpTrace
        val readResponseHeaderEnd = trace?.andrReadResponseHeaderEnd
        val writeRequestHeaderStart = trace?.andrWriteRequestHeaderStart
        // -1 means the timestamp was never recorded
        return if (readResponseHeaderEnd != null && writeRequestHeaderStart != null &&
            readResponseHeaderEnd != -1L && writeRequestHeaderStart != -1L
        ) {
            readResponseHeaderEnd - writeRequestHeaderStart
        } else {
            null
        }
    }

    /**
     * These two are the raw stamps behind the TTFB pair; -1 when unset or when no trace exists.
     */
    val requestHeaderStartTime: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39784)
            if (result.isSupported) {
                return result.result as Long
            }
            return firstHttpTrace?.andrWriteRequestHeaderStart ?: -1L
        }

    val responseHeaderEndTime: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39785)
            if (result.isSupported) {
                return result.result as Long
            }
            return firstHttpTrace?.andrReadResponseHeaderEnd ?: -1L
        }


    /**
     * Spans responseBodyStart() to responseBodyEnd() of the first trace, with the same -1 defaults
     * as the other durations.
     */
    val readResponseBodyDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39771)
            if (result.isSupported) {
                return result.result as Long
            }
            return (firstHttpTrace?.andrReadResponseBodyEnd
                    ?: -1L) - (firstHttpTrace?.andrReadResponseBodyStart ?: -1L)
        }

    val okhttpScheduleDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39806)
            if (result.isSupported) {
                return result.result as Long
            }
            // Time from taskCreate() to the call start stamp. If either was never set, its -1
            // default enters the subtraction: a start of 5000 with no task create gives 5001.
            return requestCallStartTimestamp - taskCreateTimestamp
        }

    val requestSendToReceivedHeadersDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39808)
            if (result.isSupported) {
                return result.result as Long
            }
            // Computed from the taskStart() and taskEnd() stamps, not from any trace header stamp.
            return taskEndTimestamp - taskStartTimestamp
        }

    val statusCode: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39791)
            if (result.isSupported) {
                return result.result as Int
            }
            // Last trace's httpCode, or 9999 when no trace exists. isFullSuccess treats that same
            // marker as success.
            return lastHttpTrace?.httpCode ?: 9999
        }

    val errorCode: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39792)
            if (result.isSupported) {
                return result.result as Int
            }
            // Last trace's errorCode, written by errorCode(Int), requestFailed and responseFail;
            // 9999 when no trace exists.
            return lastHttpTrace?.errorCode ?: 9999
        }

    val errorType: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39796)
            if (result.isSupported) {
                return result.result as String
            }
            // Simple class name of the exception recorded on the last trace by requestFailed,
            // responseFail or errorType(String).
            return lastHttpTrace?.andrExceptionName ?: "unknown"
        }

    val errorMessage: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39798)
            if (result.isSupported) {
                return result.result as String
            }
            return lastHttpTrace?.andrExceptionMessage ?: "unknown"
        }

    val retryReason: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39675)
            if (result.isSupported) {
                return result.result as Int
            }
            // Stays -1 until setRetryReason runs.
            return retry
        }

    val method: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39800)
            if (result.isSupported) {
                return result.result as String
            }
            // The identity getters from here on read the first trace, while their setters (method,
            // protocol, url) write the last one. They agree only while a single trace exists.
            return firstHttpTrace?.method ?: "unknown"
        }

    val host: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39859)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.host ?: "unknown"
        }

    val scheme: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39860)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.schema ?: "unknown"
        }

    val protocol: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39802)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.networkProtocolName ?: "unknown"
        }

    /**
     * peerInetAddress, peerIpString and remoteIp all return the same first-trace remoteIp value.
     */
    val peerInetAddress: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39809)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.remoteIp ?: "unknown"
        }

    val peerIpString: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39853)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.remoteIp ?: "unknown"
        }

    val peerPrincipal: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39864)
            if (result.isSupported) {
                return result.result as String
            }
            return lastHttpTrace?.peerPrincipal ?: "unknown"
        }

    val remoteIp: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39861)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.remoteIp ?: "unknown"
        }

    val tlsVersion: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39804)
            if (result.isSupported) {
                return result.result as String
            }
            // First trace's TLS version string, as written by tlsVersion(String).
            return firstHttpTrace?.tlsProtocolVersion ?: "unknown"
        }

    val sendBytesTotal: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39777)
            if (result.isSupported) {
                return result.result as Long
            }
            // Takes the trace's own andrSendBytesTotal when it is zero or more. Otherwise it falls
            // back to header bytes plus body bytes, for example 300 + 1200 = 1500. Returns -1 when
            // no trace exists.
            return firstHttpTrace?.run {
                if (andrSendBytesTotal >= 0L) {
                    andrSendBytesTotal
                } else {
                    requestHeaderBytesSent + requestBodyBytesSent
                }
            } ?: -1L
        }

    val receiveBytesTotal: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39778)
            if (result.isSupported) {
                return result.result as Long
            }
            // Same fallback on the receive side, using the counts stored by
            // responseHeaderByteCount and responseBodyByteCount.
            return firstHttpTrace?.run {
                if (andrReceivedBytesTotal >= 0L) {
                    andrReceivedBytesTotal
                } else {
                    responseHeadersBytesReceived + responseBodyByteReceived
                }
            } ?: -1L
        }

    val responseBodyCount: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39789)
            if (result.isSupported) {
                return result.result as Long
            }
            // Unlike most readers, this one defaults to 0 rather than -1, and it reads the last
            // trace.
            return lastHttpTrace?.responseBodyByteReceived ?: 0L
        }

    fun queueSizeBegin(): Int {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39625)
        if (result.isSupported) {
            return result.result as Int
        }
        // Returns the value stored by recordQueueSizeBegin; -1 until then.
        return threadpoolQueueSizeBegin
    }

    fun queueSizeFinish(): Int {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39627)
        if (result.isSupported) {
            return result.result as Int
        }
        return threadpoolQueueSizeFinish
    }

    val requestTaskPriority: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39600)
            if (result.isSupported) {
                return result.result as Int
            }
            // Priority stored by setRequestTaskPriority; -1 until set.
            return priority
        }

    fun setRequestTaskPriority(requestPriority: Int) {
        if (PatchProxy.proxyVoid1Para(requestPriority, this, SkynetXhsNetOkhttpTracker::class.java, 39598)) {
            return
        }
        priority = requestPriority
    }

    /**
     * 本地端口
     */
    fun localPort(p: Int) {
        if (PatchProxy.proxyVoid1Para(p, this, SkynetXhsNetOkhttpTracker::class.java, 39716)) {
            return
        }
        // Writes the last trace. Like every trace-level setter here, it does nothing before
        // callStart has created a trace.
        lastHttpTrace?.localPort = p
    }

    fun setRetryReason(reason: Int) {
        if (PatchProxy.proxyVoid1Para(reason, this, SkynetXhsNetOkhttpTracker::class.java, 39671)) {
            return
        }
        retry = reason
    }

    fun setIpv6Tag(flag: Boolean) {
        if (PatchProxy.proxyVoid1Para(flag, this, SkynetXhsNetOkhttpTracker::class.java, 39690)) {
            return
        }
        // Sets the flag that isIpv6 reads back from the same last trace.
        lastHttpTrace?.isIpv6 = flag
    }

    fun ipv4FirstStrategyEnable() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39786)) {
            return
        }
        // Unlike most setters, this one and ipv4FirstStrategyNoLonger write the first trace. This
        // one stores 2 and the other stores 3.
        firstHttpTrace?.ipv4First = 2
    }

    fun ipv4FirstStrategyNoLonger() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39787)) {
            return
        }
        firstHttpTrace?.ipv4First = 3
    }

    fun setIpRaceResult(ipRaceResult: Int) {
        if (PatchProxy.proxyVoid1Para(ipRaceResult, this, SkynetXhsNetOkhttpTracker::class.java, 39700)) {
            return
        }
        lastHttpTrace?.ipRaceResult = ipRaceResult
    }

    /**
     * httpcode
     */
    fun statusCode(s: Int) {
        if (PatchProxy.proxyVoid1Para(s, this, SkynetXhsNetOkhttpTracker::class.java, 39683)) {
            return
        }
        // Overwrites the last trace's code. With several traces, only the newest one is judged by
        // statusCode and isFullSuccess.
        lastHttpTrace?.httpCode = s
    }

    /**
     * errorcode
     */
    fun errorCode(e: Int) {
        if (PatchProxy.proxyVoid1Para(e, this, SkynetXhsNetOkhttpTracker::class.java, 39685)) {
            return
        }
        lastHttpTrace?.errorCode = e
        // Only this setter raises hasError. requestFailed and responseFail write errorCode without
        // touching the flag, so hasError() can be false while errorCode is not 9999.
        lastHttpTrace?.hasError = true
    }

    /**
     * 异常
     */
    fun errorType(e: String) {
        if (PatchProxy.proxyVoid1Para(e, this, SkynetXhsNetOkhttpTracker::class.java, 39705)) {
            return
        }
        lastHttpTrace?.andrExceptionName = e
    }

    fun errorMessage(e: String) {
        if (PatchProxy.proxyVoid1Para(e, this, SkynetXhsNetOkhttpTracker::class.java, 39704)) {
            return
        }
        lastHttpTrace?.andrExceptionMessage = e
    }

    /**
     * 请求方法
     */
    fun method(m: String) {
        if (PatchProxy.proxyVoid1Para(m, this, SkynetXhsNetOkhttpTracker::class.java, 39679)) {
            return
        }
        lastHttpTrace?.method = m
    }

    fun protocol(p: String) {
        if (PatchProxy.proxyVoid1Para(p, this, SkynetXhsNetOkhttpTracker::class.java, 39680)) {
            return
        }
        lastHttpTrace?.networkProtocolName = p
    }

    /**
     * networkType and simpleNetworkType are written to the last trace but read back from the
     * first.
     */
    fun networkType(netType: String) {
        if (PatchProxy.proxyVoid1Para(netType, this, SkynetXhsNetOkhttpTracker::class.java, 39730)) {
            return
        }
        lastHttpTrace?.andrParticularNetType = netType
    }

    fun simpleNetworkType(netType: String) {
        if (PatchProxy.proxyVoid1Para(netType, this, SkynetXhsNetOkhttpTracker::class.java, 39734)) {
            return
        }
        lastHttpTrace?.andrSimpleNetType = netType
    }

    fun httpProxy(proxy: String) {
        if (PatchProxy.proxyVoid1Para(proxy, this, SkynetXhsNetOkhttpTracker::class.java, 39727)) {
            return
        }
        lastHttpTrace?.andrHttpProxy = proxy
    }

    /**
     * 本地地址
     */
    fun localInetAddress(a: InetAddress?) {
        if (PatchProxy.proxyVoid1Para(a, this, SkynetXhsNetOkhttpTracker::class.java, 39715)) {
            return
        }
        // A null address is passed straight to Utils.toIpString, and whatever string it
        // returns is stored.
        lastHttpTrace?.localIp = Utils.toIpString(a)
    }

    fun peerInetAddress(inetAddress: InetAddress?) {
        if (PatchProxy.proxyVoid1Para(inetAddress, this, SkynetXhsNetOkhttpTracker::class.java, 39713)) {
            return
        }
        // Stores the string form of the address as remoteIp. connectFailed later replaces it with
        // the failed address.
        lastHttpTrace?.remoteIp = Utils.toIpString(inetAddress)
    }

    fun city(aCity: String) {
        if (PatchProxy.proxyVoid1Para(aCity, this, SkynetXhsNetOkhttpTracker::class.java, 39743)) {
            return
        }
        // city is written on the last trace, while getCity() reads the first trace.
        lastHttpTrace?.city = aCity
    }

    fun clientIPByHttpDns(clientIP: String) {
        if (PatchProxy.proxyVoid1Para(clientIP, this, SkynetXhsNetOkhttpTracker::class.java, 39749)) {
            return
        }
        lastHttpTrace?.clientIPByHttpDns = clientIP
    }

    fun clientIPByCLB(clientIP: String) {
        if (PatchProxy.proxyVoid1Para(clientIP, this, SkynetXhsNetOkhttpTracker::class.java, 39752)) {
            return
        }
        lastHttpTrace?.clientIPByCLB = clientIP
    }

    fun dnsIps(dnsIps: String) {
        if (PatchProxy.proxyVoid1Para(dnsIps, this, SkynetXhsNetOkhttpTracker::class.java, 39738)) {
            return
        }
        // Stored as given. The dnsDomains and dnsIps getters read these strings from the first
        // trace.
        lastHttpTrace?.andrDnsIps = dnsIps
    }

    fun dnsDomains(dnsDomains: String) {
        if (PatchProxy.proxyVoid1Para(dnsDomains, this, SkynetXhsNetOkhttpTracker::class.java, 39741)) {
            return
        }
        lastHttpTrace?.andrDnsDomains = dnsDomains
    }

    fun dnsUsed(dnsUsed: String) {
        if (PatchProxy.proxyVoid1Para(dnsUsed, this, SkynetXhsNetOkhttpTracker::class.java, 39745)) {
            return
        }
        lastHttpTrace?.dnsUsed = dnsUsed
    }

    fun isVPNConnect(vpnConnect: Boolean) {
        if (PatchProxy.proxyVoid1Para(vpnConnect, this, SkynetXhsNetOkhttpTracker::class.java, 39746)) {
            return
        }
        lastHttpTrace?.isVPNConnect = vpnConnect
    }

    fun cronetErrorCode(code: Int) {
        if (PatchProxy.proxyVoid1Para(code, this, SkynetXhsNetOkhttpTracker::class.java, 39687)) {
            return
        }
        // Read back through cronetErrorCode, which defaults to 9999.
        lastHttpTrace?.cronetInternalErrorCode = code
    }

    /**
     * dns 隔离容器
     */
    val dnsIsolateTag: Int
        get() {
            // Like the isolation, failover, race and job-load readers that follow, this uses the
            // last trace and reports -1 when none exists.
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39697)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.dnsIsoLateTag ?: -1
        }

    val customIsolateTag: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39698)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.customIsolateTag ?: -1
        }

    val failoverTypeUsed: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39693)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.failoverTypeUsed ?: -1
        }

    val failoverTypeTryed: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39695)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.failoverTypeTryed ?: -1
        }

    val ipRaceResult: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39702)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.ipRaceResult ?: -1
        }

    val httpStreamRaceResult: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39815)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.httpStreamRaceResult ?: -1
        }

    val alterJobLoadFlag: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39816)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.alterJobLoadFlag ?: -1
        }

    val mainJobLoadFlag: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39819)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.mainJobLoadFlag ?: -1
        }

    val alterJobLoadError: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39817)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.alterJobLoadError ?: -1
        }

    val mainJobLoadError: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39821)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.mainJobLoadError ?: -1
        }

    val localInetAddress: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39812)
            if (result.isSupported) {
                return result.result as String
            }
            // Set by localInetAddress(InetAddress?) on the last trace.
            return lastHttpTrace?.localIp ?: "unknown"
        }

    val anotherTransactionRemoteIp: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39811)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.anotherTransactionRemoteIp ?: "unknown"
        }

    /**
     * Raw stamp set by fetchStart(). setDataInNetworkIntercetporToTarget reads it from the target
     * tracker before swapping lists.
     */
    fun getFetchStartTimeStamp(): Long {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39759)
        if (result.isSupported) {
            return result.result as Long
        }
        return lastHttpTrace?.fetchStart ?: -1L
    }

    /**
     * Set by firstInterceptorStart(), which keeps the first value across repeated calls.
     */
    fun getFirstInterceptorStartTimeStamp(): Long {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39757)
        if (result.isSupported) {
            return result.result as Long
        }
        return lastHttpTrace?.firstInterceptorStart ?: -1L
    }

    /**
     * 是否使用的ipv6
     */
    val isIpv6: Boolean
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39691)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return lastHttpTrace?.isIpv6 ?: false
        }

    fun compositeConnectStart(t: Long?) {
        if (PatchProxy.proxyVoid1Para(t, this, SkynetXhsNetOkhttpTracker::class.java, 39616)) {
            return
        }
        // A null argument means "now", so the current time is stored in its place.
        lastHttpTrace?.compositeConnectStart = t ?: now()
    }

    fun compositeConnectEnd(t: Long?) {
        if (PatchProxy.proxyVoid1Para(t, this, SkynetXhsNetOkhttpTracker::class.java, 39618)) {
            return
        }
        lastHttpTrace?.compositeConnectEnd = t ?: now()
    }

    /**
     * The plain holders below are set without the PatchProxy guard, while their readers keep it.
     */
    private var compositeConnectDelayInMs = 0

    fun compositeConnectDelayInMs(): Int {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39612)
        if (result.isSupported) {
            return result.result as Int
        }
        return compositeConnectDelayInMs
    }

    fun setCompositeConnectDelayInMs(v: Int) {
        compositeConnectDelayInMs = v
    }

    private var compositeConnectIpIndex = 0

    fun compositeConnectIpIndex(): Int {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39613)
        if (result.isSupported) {
            return result.result as Int
        }
        return compositeConnectIpIndex
    }

    fun setCompositeConnectIpIndex(v: Int) {
        compositeConnectIpIndex = v
    }

    private var connectStrategy = 0

    fun connectStrategy(): Int {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39610)
        if (result.isSupported) {
            return result.result as Int
        }
        return connectStrategy
    }

    fun setConnectStrategy(v: Int) {
        connectStrategy = v
    }

    var requestStrategy = 0

    val dnsDomains: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39742)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.andrDnsDomains ?: "unknown"
        }

    val dnsIps: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39740)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.andrDnsIps ?: "unknown"
        }

    fun getCity(): String {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39744)
        if (result.isSupported) {
            return result.result as String
        }
        return firstHttpTrace?.city ?: "unknown"
    }

    /**
     * Keyed by InetAddress with one trace per key; starts empty. After clone(), both trackers hold
     * the same map object.
     */
    var compositeTraces: ConcurrentHashMap<InetAddress, SkynetXYHttpTrace> = ConcurrentHashMap()

    fun xrayTraceId(xrayid: String) {
        if (PatchProxy.proxyVoid1Para(xrayid, this, SkynetXhsNetOkhttpTracker::class.java, 39846)) {
            return
        }
        lastHttpTrace?.xrayTraceId = xrayid
    }

    fun nginxDuration(nginx: Long) {
        if (PatchProxy.proxyVoid1Para(nginx, this, SkynetXhsNetOkhttpTracker::class.java, 39847)) {
            return
        }
        // Stores the given value as the last trace's serverSideProcessDuration.
        lastHttpTrace?.serverSideProcessDuration = nginx
    }

    fun b3TraceId(b3: String) {
        if (PatchProxy.proxyVoid1Para(b3, this, SkynetXhsNetOkhttpTracker::class.java, 39845)) {
            return
        }
        lastHttpTrace?.b3TraceId = b3
    }

    val ipStack: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39725)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.ipStack ?: "unknown"
        }

    /**
     * Writes the last trace, while the ipStack getter above reads the first one.
     */
    fun ipStack(ipStack: String) {
        if (PatchProxy.proxyVoid1Para(ipStack, this, SkynetXhsNetOkhttpTracker::class.java, 39722)) {
            return
        }
        lastHttpTrace?.ipStack = ipStack

    }


    fun ipType(ipType: String) {
        if (PatchProxy.proxyVoid1Para(ipType, this, SkynetXhsNetOkhttpTracker::class.java, 39865)) {
            return
        }
        lastHttpTrace?.ipType = ipType
    }

    /**
     * Set together with trackerRetryCount through setOriginalRequestId; they stay "unknown" and 0
     * until then.
     */
    var originalRequestId = "unknown"
        private set

    var trackerRetryCount = 0
        private set

    fun launchTimeMS(time: Int) {
        if (PatchProxy.proxyVoid1Para(time, this, SkynetXhsNetOkhttpTracker::class.java, 39814)) {
            return
        }
        launchTimeMs = time
    }

    fun requestHeaders(headers: String) {
        if (PatchProxy.proxyVoid1Para(headers, this, SkynetXhsNetOkhttpTracker::class.java, 39839)) {
            return
        }
        requestHeaders = headers
    }

    fun responseHeaders(headers: String) {
        if (PatchProxy.proxyVoid1Para(headers, this, SkynetXhsNetOkhttpTracker::class.java, 39840)) {
            return
        }
        responseHeaders = headers
    }

    val callDurationOrNull: Long?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39780)
            if (result.isSupported) {
                return result.result as Long?
            }
            // Fetch start to response end on the first trace. It is null unless responseEnd is
            // strictly later, so two unset -1 stamps give null rather than 0.
            return firstHttpTrace?.run {
                (responseEnd - fetchStart)
                    .takeIf { responseEnd > fetchStart }
            }
        }

    val callDurationOrNullV2: Long?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39781)
            if (result.isSupported) {
                return result.result as Long?
            }
            // Same rule, but measured from the first interceptor start instead of the fetch start.
            return firstHttpTrace?.run {
                (responseEnd - firstInterceptorStart)
                    .takeIf { responseEnd > firstInterceptorStart }
            }
        }

    val callDurationOrNullV3: Long?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39782)
            if (result.isSupported) {
                return result.result as Long?
            }
            // Call-level version using the call start and end stamps. 2000 to 2350 gives 350; the
            // result is null if the end is still -1 or not after the start.
            return (requestCallEndTimestamp - requestCallStartTimestamp).takeIf { requestCallEndTimestamp > requestCallStartTimestamp }
        }


    /**
     * 单次请求发送和读取的总流量
     */
    val dataSizeOrNull: Long?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39783)
            if (result.isSupported) {
                return result.result as Long?
            }
            // Returns null when there is no first trace; otherwise it returns sent plus received
            // bytes.
            return firstHttpTrace?.run {
                val transmittedTotal: Long
                val receivedTotal: Long
                // Falls back to header plus body counts only when both totals are negative;
                // otherwise both totals are used as stored. For example, sent 400 and received
                // 2600 give 3000.
                if (andrSendBytesTotal < 0 && andrReceivedBytesTotal < 0) {
                    transmittedTotal =
                        requestHeaderBytesSent + requestBodyBytesSent
                    receivedTotal =
                        responseHeadersBytesReceived + responseBodyByteReceived
                } else {
                    transmittedTotal = andrSendBytesTotal
                    receivedTotal = andrReceivedBytesTotal
                }
                transmittedTotal + receivedTotal
            }
        }

    val throughputOrNull: Double?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39775)
            if (result.isSupported) {
                return result.result as Double?
            }
            return firstHttpTrace?.run {
                val transmitStart: Long = fetchStart
                val readEnd: Long = responseEnd
                // Bytes per millisecond over fetch start to response end: 3000 bytes across 150 ms
                // gives 20.0. Requiring readEnd after transmitStart makes the result null for
                // unset stamps and keeps the divisor above zero.
                if (readEnd > transmitStart) {
                    val transmittedTotal: Long
                    val receivedTotal: Long
                    // Same byte-selection rule as dataSizeOrNull.
                    if (andrSendBytesTotal < 0 && andrReceivedBytesTotal < 0) {
                        transmittedTotal =
                            requestHeaderBytesSent + requestBodyBytesSent

                        receivedTotal =
                            responseHeadersBytesReceived + responseBodyByteReceived
                    } else {
                        transmittedTotal = andrSendBytesTotal

                        receivedTotal = andrReceivedBytesTotal
                    }
                    (transmittedTotal + receivedTotal).toDouble() / (readEnd - transmitStart)
                } else {
                    null
                }
            }
        }


    fun bizContent(content: String) {
        if (PatchProxy.proxyVoid1Para(content, this, SkynetXhsNetOkhttpTracker::class.java, 39720)) {
            return
        }
        bizContent = content
    }

    fun bizGroup(group: String) {
        if (PatchProxy.proxyVoid1Para(group, this, SkynetXhsNetOkhttpTracker::class.java, 39719)) {
            return
        }
        bizGroup = group
    }

    /**
     * Builds a snapshot for the network interceptor: a shallow clone whose trace list is rebuilt
     * from copyOnlyBasicDataType copies, so later trace edits on either side stay apart. Buffers
     * and exceptions are dropped from the copy. Other references remain shared with this tracker,
     * such as extraInfo, compositeTraces and the atomic flags.
     */
    @Throws(CloneNotSupportedException::class)
    fun getTrackerBeforeNetworkIntercetporExecute(): SkynetXhsNetOkhttpTracker {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39871)
        if (result.isSupported) {
            return result.result as SkynetXhsNetOkhttpTracker
        }
        // Object.clone copies field references only, so every field not replaced below is shared
        // with the original.
        val clone = this.clone()
        val newHttpTraces = CopyOnWriteArrayList<SkynetXYHttpTrace>()
        for (t in httpTraces) {
            newHttpTraces.add(t.copyOnlyBasicDataType())
        }
        clone.httpTraces = newHttpTraces
        // Cleared so the snapshot holds none of this tracker's body buffers or errors.
        clone.requestBodyBuffer = null
        clone.responseBodyBuffer = null
        clone.errorThrowable = null
        clone.callException = null
        return clone
    }

    /**
     * Moves the data gathered on this tracker into tracker while keeping the target's own
     * first-interceptor and fetch start stamps, then returns the target.
     */
    fun setDataInNetworkIntercetporToTarget(tracker: SkynetXhsNetOkhttpTracker): SkynetXhsNetOkhttpTracker {
        val result = PatchProxy.proxy1Para(tracker, this, SkynetXhsNetOkhttpTracker::class.java, 39869)
        if (result.isSupported) {
            return result.result as SkynetXhsNetOkhttpTracker
        }
        // Read before the list swap. After the swap, these getters would return this tracker's
        // values instead.
        val firstInterceptStartTs = tracker.getFirstInterceptorStartTimeStamp()
        val fetchStartTs = tracker.getFetchStartTimeStamp()
        // Assigns the same list object, so both trackers now share one mutable trace list. The two
        // writes below therefore also change this tracker's last trace.
        tracker.httpTraces = httpTraces
        tracker.lastHttpTrace?.firstInterceptorStart = firstInterceptStartTs

        tracker.lastHttpTrace?.fetchStart = fetchStartTs

        // Body buffers and errors are handed over by reference.
        tracker.requestBodyBuffer = requestBodyBuffer
        tracker.responseBodyBuffer = responseBodyBuffer
        tracker.callException = callException
        tracker.errorThrowable = errorThrowable
        return tracker
    }

    fun setOriginalRequestId(originalRequestId: String, trackerRetryCount: Int) {
        if (PatchProxy.proxyVoid2Para(originalRequestId, trackerRetryCount, this, SkynetXhsNetOkhttpTracker::class.java, 39844)) {
            return
        }
        this.originalRequestId = originalRequestId
        this.trackerRetryCount = trackerRetryCount
    }

    fun requestFrom(s: String) {
        if (PatchProxy.proxyVoid1Para(s, this, SkynetXhsNetOkhttpTracker::class.java, 39835)) {
            return
        }
        this.requestFrom = s
    }

    fun resultCode(s: Int) {
        if (PatchProxy.proxyVoid1Para(s, this, SkynetXhsNetOkhttpTracker::class.java, 39831)) {
            return
        }
        this.resultCode = s
    }

    fun requestBodyBuffer(buffer: Buffer) {
        if (PatchProxy.proxyVoid1Para(buffer, this, SkynetXhsNetOkhttpTracker::class.java, 39841)) {
            return
        }
        this.requestBodyBuffer = buffer
    }

    fun responseBodyBuffer(buffer: Buffer) {
        if (PatchProxy.proxyVoid1Para(buffer, this, SkynetXhsNetOkhttpTracker::class.java, 39842)) {
            return
        }
        this.responseBodyBuffer = buffer
    }

    fun errorThrowable(throwable: Throwable) {
        if (PatchProxy.proxyVoid1Para(throwable, this, SkynetXhsNetOkhttpTracker::class.java, 39843)) {
            return
        }
        this.errorThrowable = throwable
    }

    fun networkInfoReported() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39867)) {
            return
        }
        // compareAndSet makes the flag one-way: once it is true it stays true, and repeated calls
        // change nothing.
        this.hasReportNetInfo.compareAndSet(false, true)
    }

    fun isNetworkInfoReported(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39868)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True once networkInfoReported() has run on this instance or on a tracker sharing the
        // same AtomicBoolean through clone().
        return this.hasReportNetInfo.get()
    }

    fun hasCrc32Error(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39593)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return this.lastHttpTrace?.crc32HasError ?: false
    }

    fun hasError(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39689)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reads the last trace's hasError flag, which errorCode(Int) sets.
        return this.lastHttpTrace?.hasError ?: false
    }

    fun isFullSuccess(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39554)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // 9999 is the default when no status code or error code was recorded
        val code = statusCode
        // Success needs a 2xx status or no recorded status at all (9999). For example, 204 passes,
        // 503 fails, and a missing trace passes.
        val statusCodeSuccess = (code in 200..299 || code == 9999)
        // The error side passes with no error code, or with an IOException whose last-trace
        // message contains "Canceled". errorThrowable comes from the tracker and errorMessage from
        // the last trace. For example, errorCode 5 with a timeout message fails.
        val noError = errorCode == 9999 ||
                (errorThrowable is IOException && errorMessage.contains("Canceled"))
        return statusCodeSuccess && noError
    }

    fun nqeScoreBegin(): Double {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39636)
        if (result.isSupported) {
            return result.result as Double
        }
        return this.nqeScoreBegin
    }

    fun nqeScoreFinish(): Double {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39637)
        if (result.isSupported) {
            return result.result as Double
        }
        return this.nqeScoreFinish
    }

    fun setUserAwareTimeout(): Boolean {
        // Moves the state from INIT to TIMEOUT and returns false if another transition already
        // left INIT. This method has no PatchProxy guard.
        return this.userAwareTimeout.compareAndSet(U_NQE_INIT, U_NQE_TIMEOUT)
    }

    fun setUserAwareDone(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39550)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Moves the state from INIT to DONE. Whichever of this and setUserAwareTimeout runs first
        // wins, and the other returns false.
        return this.userAwareTimeout.compareAndSet(U_NQE_INIT, U_NQE_DONE)
    }

    var firstScreen = false

    fun setUserAwareTimeoutDone(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39553)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only moves TIMEOUT to TIMEOUT_DONE, so it succeeds only after setUserAwareTimeout won.
        return this.userAwareTimeout.compareAndSet(U_NQE_TIMEOUT, U_NQE_TIMEOUT_DONE)
    }

    fun isUserAwareDone(): Boolean {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39551)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only in the DONE state, which means setUserAwareDone won against the timeout.
        return this.userAwareTimeout.get() == U_NQE_DONE
    }

    var cancelByPriority = false

    fun recordQueueSizeBegin(num: Int) {
        if (PatchProxy.proxyVoid1Para(num, this, SkynetXhsNetOkhttpTracker::class.java, 39620)) {
            return
        }
        this.threadpoolQueueSizeBegin = num
    }

    fun recordQueueSizeFinish(num: Int) {
        if (PatchProxy.proxyVoid1Para(num, this, SkynetXhsNetOkhttpTracker::class.java, 39622)) {
            return
        }
        this.threadpoolQueueSizeFinish = num
    }

    fun recordNqeScoreBegin(num: Double) {
        if (PatchProxy.proxyVoid1Para(num, this, SkynetXhsNetOkhttpTracker::class.java, 39633)) {
            return
        }
        this.nqeScoreBegin = num
    }

    fun recordNqeScoreFinish(num: Double) {
        if (PatchProxy.proxyVoid1Para(num, this, SkynetXhsNetOkhttpTracker::class.java, 39635)) {
            return
        }
        this.nqeScoreFinish = num
    }

    companion object {
        /**
         * These are the states 0 to 3 of userAwareTimeout. Each transition is a single
         * compareAndSet from INIT or TIMEOUT, and none leads back, so each state is entered at
         * most once.
         */
        private const val U_NQE_INIT = 0
        private const val U_NQE_TIMEOUT = U_NQE_INIT + 1
        private const val U_NQE_TIMEOUT_DONE = U_NQE_TIMEOUT + 1
        private const val U_NQE_DONE = U_NQE_TIMEOUT_DONE + 1
    }

    // call
    fun callFailed(exception: IOException) {
        if (PatchProxy.proxyVoid1Para(exception, this, SkynetXhsNetOkhttpTracker::class.java, 39666)) {
            return
        }
        // Also stamps the call end, so callDuration covers failed calls as well.
        this.callException = exception
        this.requestCallEndTimestamp = now()
    }

    // dns
    fun dnsEnd(inetAddressList: List<InetAddress>) {
        if (PatchProxy.proxyVoid1Para(inetAddressList, this, SkynetXhsNetOkhttpTracker::class.java, 39604)) {
            return
        }
        // Marks the lookup end and keeps the resolved address list on the last trace.
        this.lastHttpTrace?.domainLookupEnd = now()
        lastHttpTrace?.addressList = inetAddressList
    }

    fun dnsStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39602)) {
            return
        }
        this.lastHttpTrace?.domainLookupStart = now()
        // A fresh lookup marks the trace as not reusing DNS.
        lastHttpTrace?.andrIsReusedDns = false
    }

    // fetch
    fun fetchStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39589)) {
            return
        }
        lastHttpTrace?.fetchStart = now()
    }

    fun firstInterceptorStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39586)) {
            return
        }
        // Write-once: only an unset (negative) stamp is replaced, so repeated calls keep the
        // earliest time.
        if ((lastHttpTrace?.firstInterceptorStart ?: -1L) < 0L) {
            lastHttpTrace?.firstInterceptorStart = now()
        }
    }

    // connect
    fun connectEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39640)) {
            return
        }
        lastHttpTrace?.connectEnd = now()
        // Resets the failure stamp to -1, so a later successful connect clears the time of an
        // earlier failed attempt. connectFailedCount and failedAddressList keep the history.
        lastHttpTrace?.connectFailed = -1L
    }

    fun connectFailed(inetSocketAddress: InetAddress, exception: IOException) {
        if (PatchProxy.proxyVoid2Para(
                inetSocketAddress,
                exception,
                this,
                SkynetXhsNetOkhttpTracker::class.java,
                39644
            )
        ) {
            return
        }
        // Each failed attempt records the time, points remoteIp at the failed address and adds
        // that address to the failure list.
        lastHttpTrace?.run {
            connectFailed = now()
            remoteIp = Utils.toIpString(inetSocketAddress)
            failedAddressList.add(inetSocketAddress)
            connectFailedCount = connectFailedCount + 1
        }
    }

    fun connectStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39639)) {
            return
        }
        // Runs once per attempt. isReusedConnection is cleared only on the first attempt, while
        // connectStart is overwritten each time.
        lastHttpTrace?.run {
            if (firstConnectStart < 0L) { // only the first connect start is kept
                firstConnectStart = now()
                isReusedConnection = false
            }
            connectStart = now()
        }
    }

    // secureConnect
    fun secureConnectEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39643)) {
            return
        }
        lastHttpTrace?.secureConnectEnd = now()
    }

    fun secureConnectStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39642)) {
            return
        }
        lastHttpTrace?.run {
            if (firstSecureConnectStart < 0L) { // only the first secure connect start is kept
                firstSecureConnectStart = now()
            }

            secureConnectStart = now()
        }
    }

    fun cipherSuite(cipherSuite: String) {
        if (PatchProxy.proxyVoid1Para(cipherSuite, this, SkynetXhsNetOkhttpTracker::class.java, 39712)) {
            return
        }
        lastHttpTrace?.tlsCipherSuite = cipherSuite
    }

    fun tlsVersion(tlsVersion: String) {
        if (PatchProxy.proxyVoid1Para(tlsVersion, this, SkynetXhsNetOkhttpTracker::class.java, 39711)) {
            return
        }
        lastHttpTrace?.tlsProtocolVersion = tlsVersion
    }

    // requestBody
    fun requestBodyStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39648)) {
            return
        }
        lastHttpTrace?.andrWriteRequestBodyStart = now()
    }

    fun requestBodyEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39650)) {
            return
        }
        val ts = now()
        // requestHeaderEnd also sets requestEnd, so when a body is written, this later stamp
        // replaces the header one.
        lastHttpTrace?.andrWriteRequestBodyEnd = ts
        lastHttpTrace?.requestEnd = ts
    }

    fun requestFailed(e: Exception) {
        if (PatchProxy.proxyVoid1Para(e, this, SkynetXhsNetOkhttpTracker::class.java, 39651)) {
            return
        }
        // Maps the exception to an error code through XhsNetExceptionUtil and stores "unknown" for
        // a null message. Stamping requestEnd closes the request span even when the write fails.
        lastHttpTrace?.errorCode = XhsNetExceptionUtil.getErrorCode(e)
        lastHttpTrace?.andrExceptionMessage = e.message ?: "unknown"
        lastHttpTrace?.andrExceptionName = e.javaClass.simpleName
        lastHttpTrace?.requestEnd = now()
    }

    // requestHeader
    fun requestHeaderEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39647)) {
            return
        }
        val ts = now()
        lastHttpTrace?.andrWriteRequestHeaderEnd = ts
        lastHttpTrace?.requestEnd = ts
    }

    fun requestHeaderStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39646)) {
            return
        }
        val ts = now()
        // The header start doubles as the request start.
        lastHttpTrace?.andrWriteRequestHeaderStart = ts
        lastHttpTrace?.requestStart = ts
    }

    // responseBody
    fun responseBodyEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39656)) {
            return
        }
        val ts = now()
        lastHttpTrace?.andrReadResponseBodyEnd = ts
        lastHttpTrace?.responseEnd = ts
    }

    fun responseFail(exception: Exception) {
        if (PatchProxy.proxyVoid1Para(exception, this, SkynetXhsNetOkhttpTracker::class.java, 39657)) {
            return
        }
        // Response-side counterpart of requestFailed; it closes responseEnd with the current time.
        lastHttpTrace?.errorCode = XhsNetExceptionUtil.getErrorCode(exception)
        lastHttpTrace?.andrExceptionName = exception.javaClass.simpleName
        lastHttpTrace?.andrExceptionMessage = exception.message ?: "unknown"
        lastHttpTrace?.responseEnd = this.now()
    }

    // responseHeader
    fun responseHeadersStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39652)) {
            return
        }
        val ts = now()
        lastHttpTrace?.responseStart = ts
        lastHttpTrace?.andrReadResponseHeaderStart = ts
        // hasResponse is set as soon as header reading starts, before any body arrives.
        lastHttpTrace?.hasResponse = true
    }

    fun responseHeadersEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39654)) {
            return
        }
        lastHttpTrace?.andrReadResponseHeaderEnd = now()
    }

    fun responseBodyStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39655)) {
            return
        }
        lastHttpTrace?.andrReadResponseBodyStart = now()
    }

    fun responseMime(responseMime: String) {
        if (PatchProxy.proxyVoid1Para(responseMime, this, SkynetXhsNetOkhttpTracker::class.java, 39684)) {
            return
        }
        lastHttpTrace?.responseMime = responseMime
    }

    fun sendRequestToReadResponseHeadsEndDuration(cost: Long) {
        if (PatchProxy.proxyVoid1Para(cost, this, SkynetXhsNetOkhttpTracker::class.java, 39823)) {
            return
        }
        // Stores a cost measured by the caller. It is kept apart from
        // requestSendToReceivedHeadersDuration, which is derived from task stamps.
        sendRequestTimeToReceivedHeadsDuration = cost
    }

    fun isRetry() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39788)) {
            return
        }
        // Flags the first trace, not the last.
        firstHttpTrace?.retry = 1
    }

    /**
     * 设置响应解析耗时
     */
    fun parsingResponseDuration(delta: Long) {
        if (PatchProxy.proxyVoid1Para(delta, this, SkynetXhsNetOkhttpTracker::class.java, 39832)) {
            return
        }
        this.parsingDuration = delta
    }

    fun parsingResponseDuration(start: Long, end: Long) {
        if (PatchProxy.proxyVoid2Para(start, end, this, SkynetXhsNetOkhttpTracker::class.java, 39833)) {
            return
        }
        parsingStart = start
        parsingEnd = end
        // For example, start 400 and end 460 store a parsing duration of 60.
        parsingDuration = this.parsingEnd - this.parsingStart
    }

    fun rxScheduleMetric(metric: SchedulerMetric) {
        if (PatchProxy.proxyVoid1Para(metric, this, SkynetXhsNetOkhttpTracker::class.java, 39824)) {
            return
        }
        schedulerStart = metric.start
        schedulerEnd = metric.end
        // Duration is the metric's end minus its start, for example 10 to 35 gives 25.
        // waitConnectMetric below applies the same rule.
        requestRxJavaDuration = metric.end - metric.start
    }

    fun waitConnectMetric(metric: SchedulerMetric) {
        if (PatchProxy.proxyVoid1Para(metric, this, SkynetXhsNetOkhttpTracker::class.java, 39825)) {
            return
        }
        waitConnectStart = metric.start
        waitConnectEnd = metric.end
        waitConnectDuration = metric.end - metric.start
    }

    fun getWaitConnectDurationDuration(): Long {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39852)
        if (result.isSupported) {
            return result.result as Long
        }
        return waitConnectDuration
    }

    // requestBody and responseBody byte receive and sent
    fun requestBodyByteCount(byteCount: Long) {
        if (PatchProxy.proxyVoid1Para(byteCount, this, SkynetXhsNetOkhttpTracker::class.java, 39710)) {
            return
        }
        lastHttpTrace?.requestBodyBytesSent = byteCount
    }

    fun requestHeaderByteCount(byteCount: Long) {
        if (PatchProxy.proxyVoid1Para(byteCount, this, SkynetXhsNetOkhttpTracker::class.java, 39709)) {
            return
        }
        lastHttpTrace?.requestHeaderBytesSent = byteCount
    }

    fun responseBodyByteCount(byteCount: Long) {
        if (PatchProxy.proxyVoid1Para(byteCount, this, SkynetXhsNetOkhttpTracker::class.java, 39707)) {
            return
        }
        // Writes the count into two trace fields. responseBodyCount and receiveBytesTotal read
        // responseBodyByteReceived.
        lastHttpTrace?.responseBodyByteReceived = byteCount
        lastHttpTrace?.andrResponseBodyCount = byteCount
    }

    fun responseHeaderByteCount(byteCount: Long) {
        if (PatchProxy.proxyVoid1Para(byteCount, this, SkynetXhsNetOkhttpTracker::class.java, 39708)) {
            return
        }
        lastHttpTrace?.responseHeadersBytesReceived = byteCount
    }

    // request and response
    fun callEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39665)) {
            return
        }
        // Normal-completion counterpart of callFailed; callDuration and callDurationOrNullV3 read
        // this stamp.
        requestCallEndTimestamp = now()
    }

    fun callStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39658)) {
            return
        }
        // Creates the first trace only while the list is empty; later calls add nothing. Retries
        // therefore keep writing the same trace unless a new one is appended to httpTraces.
        if (httpTraces.isEmpty()) {
            httpTraces.add(SkynetXYHttpTrace(requestId))
            // A start stamp set earlier through setCallStart is kept, because the stamp is only
            // set while it is negative.
            if (requestCallStartTimestamp < 0) {
                requestCallStartTimestamp = now()
            }
        }
    }

    // url
    fun url(httpUrl: HttpUrl) {
        if (PatchProxy.proxyVoid1Para(httpUrl, this, SkynetXhsNetOkhttpTracker::class.java, 39676)) {
            return
        }
        lastHttpTrace?.schema = httpUrl.scheme()
        lastHttpTrace?.host = httpUrl.host()
        lastHttpTrace?.path = httpUrl.encodedPath()
        // A URL with no query stores "unknown".
        lastHttpTrace?.query = httpUrl.query() ?: "unknown"
        // originalHost keeps the first host ever seen, while host and url follow each later call.
        if (originalHost == "unknown") {
            originalHost = httpUrl.host()
        }
        url = httpUrl.toString()
    }

    // crc32
    fun crc32Error() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39590)) {
            return
        }
        lastHttpTrace?.crc32HasError = true
    }

    /**
     * Stored by sendRequestToReadResponseHeadsEndDuration; -1 until then.
     */
    private var sendRequestTimeToReceivedHeadsDuration = -1L

    var bizGroup: String = ""
        private set

    var bizContent: String = ""
        private set

    /**
     * Ordered traces for this call. The list is copy-on-write, so the loop in toString iterates
     * over a snapshot even while the list changes.
     */
    var httpTraces = CopyOnWriteArrayList<SkynetXYHttpTrace>()

    var reqStartFastNqeState = 0

    private var retry = -1

    var startRxBytes: Long = -1

    /**
     * Client label, "OKHTTP" unless it is reassigned.
     */
    var client: String = "OKHTTP"

    private var priority = -1

    var requestHeaders: String = ""
        private set

    var responseHeaders: String = ""
        private set

    /**
     * Stays 9999 until resultCode(Int) runs.
     */
    var resultCode: Int = 9999
        private set

    /**
     * Set by callFailed. It is cleared in the interceptor snapshot and handed over by
     * setDataInNetworkIntercetporToTarget.
     */
    private var callException: Throwable? = null

    /**
     * Body buffers are held by reference, exactly as passed in.
     */
    var requestBodyBuffer: Buffer? = null
        private set

    var responseBodyBuffer: Buffer? = null
        private set

    var errorThrowable: Throwable? = null
        private set

    // call
    var requestCallStartTimestamp: Long = -1
        private set
    var requestCallEndTimestamp: Long = -1
        private set
    var requestFrom = "unknown"
        private set

    var launchTimeMs = 0
        private set

    /**
     * Generated once per instance, and the clone keeps the same id. callStart passes this id to
     * the first trace.
     */
    val requestId: String = Utils.generateId()

    var originalHost = "unknown"
        private set

    var url = ""
        private set

    // time
    private var taskCreateTimestamp = -1L
    /**
     * The task stamps are set by taskCreate(), taskStart() and taskEnd(), and all stay -1 until
     * called.
     */
    private var taskStartTimestamp = -1L
    private var taskEndTimestamp = -1L

    // RxJavaScheduler
    private var schedulerStart: Long = -1
    private var schedulerEnd: Long = -1

    /**
     * Copied from the metric passed to waitConnectMetric.
     */
    var waitConnectEnd: Long = -1
        private set
    var waitConnectStart: Long = -1
        private set
    private var waitConnectDuration: Long = -1

    // threadpool
    private var threadpoolQueueSizeBegin = -1
    private var threadpoolQueueSizeFinish = -1

    private var extralThreadPoolTaskNum = -1

    var threadName: String = "unknown"

    var byCellNetworkRoute = false

    var traceSize = 0

    /**
     * Atomic holders let the one-way report flag and the user-aware state change through
     * compareAndSet, so only one of two racing transitions succeeds.
     */
    private var hasReportNetInfo = AtomicBoolean(false)

    private var userAwareTimeout = AtomicInteger(U_NQE_INIT)

    var reqStartFastNqeTs = -1L

    private var nqeScoreBegin = -1.0

    private var nqeScoreFinish = -1.0

    var canReport = true

    var rawExceptionJsonStr: String = "unknown"

    var pointId = -1

    /**
     * Public atomic flag. After clone(), the copy shares this same instance.
     */
    var hasLogged = AtomicBoolean(false)

    var concurrentImageRequestNum = -1


    val callDuration: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39807)
            if (result.isSupported) {
                return result.result as Long
            }
            // Call end minus call start. If neither callEnd nor callFailed ran, the end stays -1
            // and the result is negative: -1 - 2000 gives -2001.
            return requestCallEndTimestamp - requestCallStartTimestamp
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SkynetXhsNetOkhttpTracker {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39877)
        if (result.isSupported) {
            return result.result as SkynetXhsNetOkhttpTracker
        }
        // Plain shallow copy unless the PatchProxy guard substitutes a different result.
        return super.clone() as SkynetXhsNetOkhttpTracker
    }

    val lastHttpTrace: SkynetXYHttpTrace?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39558)
            if (result.isSupported) {
                return result.result as SkynetXYHttpTrace?
            }
            // The newest trace, which is the target of nearly every event method and setter.
            return this.httpTraces.lastOrNull()
        }

    val firstHttpTrace: SkynetXYHttpTrace?
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39559)
            if (result.isSupported) {
                return result.result as SkynetXYHttpTrace?
            }
            // The oldest trace, which is the source for most duration and identity readers.
            return this.httpTraces.firstOrNull()
        }

    fun setCallStart(ts: Long) {
        if (PatchProxy.proxyVoid1Para(ts, this, SkynetXhsNetOkhttpTracker::class.java, 39661)) {
            return
        }
        // Storing a value of zero or more before callStart() makes callStart keep it, because
        // callStart stamps only while the field is negative.
        this.requestCallStartTimestamp = ts
    }

    /**
     * Builds a JSON-shaped string by hand and quotes every value, numbers included. The scheduler
     * and wait durations come through their guarded getters, and the traces are listed inside
     * httpTrace.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("{")
        sb.append("\"requestCallStartTimestamp\":\"" + requestCallStartTimestamp + "\",")
        sb.append("\"requestCallEndTimestamp\":\"" + requestCallEndTimestamp + "\",")
        sb.append("\"requestFrom\":\"" + requestFrom + "\",")
        sb.append("\"requestId\":\"" + requestId + "\",")
        sb.append("\"client\":\"" + client + "\",")
        sb.append("\"launchTimeMs\":\"" + launchTimeMs + "\",")
        sb.append("\"rxSchedulerDuration\":\"" + rxJavaScheduleDuration + "\",")
        sb.append("\"waitConnectDuration\":\"" + getWaitConnectDurationDuration() + "\",")
        sb.append("\"httpTrace\": [")
        // A comma goes before every trace except the first, giving [a,b,c].
        for ((index, trace) in httpTraces.withIndex()) {
            if (index > 0) sb.append(",")
            sb.append(trace.toString())
        }
        sb.append("]").append("}")
        return sb.toString()
    }

    val networkType: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39732)
            if (result.isSupported) {
                return result.result as String
            }
            // First-trace network descriptors, while their setters write the last trace.
            return firstHttpTrace?.andrParticularNetType ?: "unknown"
        }

    val simpleNetworkType: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39736)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.andrSimpleNetType ?: "unknown"
        }

    val httpProxy: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39728)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.andrHttpProxy ?: "unknown"
        }

    val connectStartTime: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39863)
            if (result.isSupported) {
                return result.result as Long
            }
            // connectStart of the first trace, which holds the latest attempt there, not
            // firstConnectStart.
            return firstHttpTrace?.connectStart ?: -1L
        }

    val callStart: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39662)
            if (result.isSupported) {
                return result.result as Long
            }
            // Returns the same field as requestCallStart, behind a different guard id.
            return requestCallStartTimestamp
        }

    val cronetErrorCode: Int
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39794)
            if (result.isSupported) {
                return result.result as Int
            }
            return lastHttpTrace?.cronetInternalErrorCode ?: 9999
        }

    val b3TraceId: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39848)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.b3TraceId ?: "unknown"
        }

    val xrayTraceId: String
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39850)
            if (result.isSupported) {
                return result.result as String
            }
            return firstHttpTrace?.xrayTraceId ?: "unknown"
        }

    val taskCreate: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39563)
            if (result.isSupported) {
                return result.result as Long
            }
            // Raw task and call stamps; -1 when never recorded.
            return taskCreateTimestamp
        }

    val taskStart: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39565)
            if (result.isSupported) {
                return result.result as Long
            }
            return taskStartTimestamp
        }

    val taskEnd: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39569)
            if (result.isSupported) {
                return result.result as Long
            }
            return taskEndTimestamp
        }

    val requestCallEnd: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39572)
            if (result.isSupported) {
                return result.result as Long
            }
            return requestCallEndTimestamp
        }

    val requestCallStart: Long
        get() {
            val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39577)
            if (result.isSupported) {
                return result.result as Long
            }
            return requestCallStartTimestamp
        }

    fun taskCreate() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39561)) {
            return
        }
        // Each call overwrites its stamp; there is no write-once check here as there is in
        // firstInterceptorStart.
        taskCreateTimestamp = now()
    }

    fun taskStart() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39580)) {
            return
        }
        this.taskStartTimestamp = now()
    }

    fun taskEnd() {
        if (PatchProxy.proxyVoid0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39584)) {
            return
        }
        this.taskEndTimestamp = now()
    }

    fun now(): Long {
        val result = PatchProxy.proxy0Para(this, SkynetXhsNetOkhttpTracker::class.java, 39557)
        if (result.isSupported) {
            return result.result as Long
        }
        // Wall-clock milliseconds from System.currentTimeMillis, so every stamp in a tracker
        // shares one clock. A system clock change during a call shifts the durations computed from
        // these stamps.
        return System.currentTimeMillis()
    }
}
