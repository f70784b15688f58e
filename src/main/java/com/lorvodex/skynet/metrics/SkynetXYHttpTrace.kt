/*
 * Holds the measurements for one request as public mutable fields, serializes a chosen subset of
 * them into one brace-delimited key/value string in toString, and makes copies. Every field starts
 * at a default value: "unknown", -1, 9999, 0, 1, true or false. Nothing in this class sets a field
 * except the constructor's requestId and the copy step. toString calls escapeJson on free-text
 * fields, getIpList on the two address lists, and getConnectionInfo to fold in whichever Cronet
 * QUIC or TCP stats object applies. clone makes a shallow copy, and copyOnlyBasicDataType builds
 * on it to give the copy its own empty address lists.
 */
package com.lorvodex.skynet.metrics

import androidx.annotation.Keep
import com.lorvodex.skynet.utils.Utils
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.chromium.net.QuicConnectStatsInfo
import org.chromium.net.TcpConnectStatsInfo

/**
 * skynet库记录的埋点数据
 *
 */
@Keep
class SkynetXYHttpTrace constructor(requestId: String) : Cloneable {
    /**
     * Each string field defaults to "unknown", and toString writes that word for any field that
     * was never assigned.
     */
    var schema: String = "unknown"
    var host: String = "unknown"
    var path: String = "unknown"
    var query: String = "unknown"
    var networkProtocolName = "unknown"
    var method: String = "unknown"
    /**
     * These three codes default to 9999 rather than 0, so a check for whether a code was recorded
     * must compare against 9999.
     */
    var httpCode = 9999
    var errorCode = 9999
    var cronetInternalErrorCode = 9999
    /**
     * The Long timing fields here and below default to -1, and toString writes "-1" for any of
     * them that was never assigned.
     */
    var cronetRealStart = -1L
    /**
     * These nullable Cronet stats objects are read only by getConnectionInfo. A shallow clone
     * shares the same objects with the original.
     */
    var cronetQuicInfo: QuicConnectStatsInfo? = null
    var cronetTcpInfo: TcpConnectStatsInfo? = null
    var hasResponse = false
    var hasError = false
    var firstInterceptorStart = -1L
    var fetchStart: Long = -1
    var domainLookupStart: Long = -1
    var domainLookupEnd: Long = -1
    /**
     * The explicit accessors only read and write the backing field, so this behaves like a plain
     * var.
     */
    var isProxyConnection = false
        get() = field
        set(isProxyConnection: Boolean) {
            field = isProxyConnection
        }
    var firstConnectStart: Long = -1
    var connectStart: Long = -1
    var connectEnd: Long = -1
    var connectFailed: Long = -1
    /**
     * This is a counter, so it starts at 0 rather than the -1 used by the timing fields around it.
     */
    var connectFailedCount = 0
    var firstSecureConnectStart: Long = -1
    var secureConnectStart: Long = -1
    var secureConnectEnd: Long = -1
    var compositeConnectStart: Long = -1
    var compositeConnectEnd: Long = -1
    var requestStart: Long = -1
    var requestEnd: Long = -1
    /**
     * The byte counters start at 0. toString writes them under the keys andrRequestHeaderCount,
     * andrRequestBodyCount, andrResponseHeaderCount and andrResponseBodyCount instead of their
     * property names.
     */
    var requestHeaderBytesSent: Long = 0
    var requestBodyBytesSent: Long = 0
    var responseStart: Long = -1
    var responseEnd: Long = -1
    var responseHeadersBytesReceived: Long = 0
    var responseBodyByteReceived: Long = 0
    /**
     * This defaults to true, so a trace with no value assigned here reports a reused connection.
     */
    var isReusedConnection = true
        get() = field
        set
    var sessionWaitDuration: Long = -1
    var tlsCipherSuite = "unknown"
    var tlsProtocolVersion = "unknown"
    var peerPrincipal: String = "unknown"

    var responseMime: String = "unknown"
    var remoteIp: String = "unknown"
    var anotherTransactionRemoteIp: String = "unknown"
    var serverSideProcessDuration: Long = -1

    /**
     * The init block overwrites this with the constructor argument. Property initializers and init
     * blocks run in declaration order, so "unknown" is never seen after construction.
     */
    var requestId: String = "unknown"
    var b3TraceId: String = "unknown"
    var xrayTraceId: String = "unknown"

    var city: String = "unknown"
    var ipStack: String = "unknown"
    /**
     * With the default empty list, getIpList gives "[]" and toString writes "addressList":"[]".
     */
    var addressList: List<InetAddress> = emptyList()
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so getIpList can walk it while other
     * threads add entries without a ConcurrentModificationException. copyOnlyBasicDataType gives
     * the copy a new instance because a shallow clone would otherwise share this one.
     */
    var failedAddressList = CopyOnWriteArrayList<InetAddress>()

    var clientIPByHttpDns: String = "unknown"
    var clientIPByCLB: String = "unknown"

    var dnsUsed: String = "unknown"
    var localIp: String = "unknown"
    var startRetry = -1L
    var endRetry = -1L

    var retry: Int = 0

    var failoverTypeUsed = -1
    var failoverTypeTryed = -1
    var dnsIsoLateTag = -1
    var customIsolateTag = -1
    var hijackedValue = 0
    var ipRaceResult = -1
    /**
     * This defaults to 1, unlike the -1 used by the surrounding flags, and toString does not write
     * it.
     */
    var ipv4First = 1
    var localPort = -1
    var andrResponseBodyCount = -1L
    var ipType = "unknown"

    var httpStreamRaceResult = -1
    var alterJobLoadFlag = -1
    var alterJobLoadError = -1

    var mainJobLoadFlag = -1

    var mainJobLoadError = -1

    /**
     * isIpv6代表当前请求使用IPv6网络
     */
    @Volatile
    var isIpv6 = false
        get() = field
        set(isIpv6: Boolean) {
            field = isIpv6
        }
    var retryCount = 0

    var useFailoverStrategy = false
    var timeToUseFailoverConnection = false
    var retryIndex = -1
    var retryStrategy = -1
    var retryStrategyUsed = "unknown"
    var retryErrorCodes = "unknown"
    var dynamicTotalTimeout = -1
    var dynamicConnTimeout = -1
    var dynamicTTFBTimeout = -1
    /**
     * This Double defaults to 0.0 and toString does not write it.
     */
    var requestSampleRate = 0.0

    var quicErrorCode = -1
    var cdnName = "unknown"

    // SSL握手的一些数据
    var sslClientHelloToServerHelloMs = -1L
    var sslServerHelloToCertificateMs = -1L
    var sslCertificateToCertVerifyStartMs = -1L
    var sslCertVerifyMs = -1L
    var sslCertVerifyEndToFinishedMs = -1L
    var sslFinishedToSslEndMs = -1L

    var andrWriteRequestHeaderStart = -1L
    var andrWriteRequestHeaderEnd = -1L
    var andrWriteRequestBodyStart = -1L
    var andrWriteRequestBodyEnd = -1L

    var andrReadResponseHeaderStart = -1L
    var andrReadResponseHeaderEnd = -1L
    var andrReadResponseBodyStart = -1L
    var andrReadResponseBodyEnd = -1L
    /**
     * Like isReusedConnection, this defaults to true rather than false.
     */
    var andrIsReusedDns = true
    /**
     * The exception name and message are free text, so toString passes both through escapeJson
     * before quoting them.
     */
    var andrExceptionName = "unknown"
    var andrExceptionMessage = "unknown"
    var isVPNConnect = false
        get() = field
        set
    var andrHttpProxy = "unknown"
    var andrSimpleNetType = "unknown"
    var andrParticularNetType = "unknown"
    var andrDnsIps = "unknown"
    var andrDnsDomains = "unknown"
    var andrSendBytesTotal = -1L
    var andrReceivedBytesTotal = -1L
    var andrNetQualityScore = -1
    var andrNetSignalStrength = -1
    var andrIsNetAvailable = "unknown"
    var andrReqTransactionType = "unknown"
    var andrDnsInfo = "unknown"
    var crc32HasError = false

    //QUIC event params
    var quicPacketsSent = -1
    var quicPacketsLost = -1
    var quicMinRttUs = -1
    var quicSrttUs = -1
    var quicEstimatedBandwidth = -1
    var handShakeType = -1
    var earlyDataReason = "unknown"

    init {
        // This runs after the property initializers above, so it replaces the "unknown" default.
        this.requestId = requestId
    }

    // 复制基础数据，不带地址列表
    @Throws(CloneNotSupportedException::class)
    fun copyOnlyBasicDataType(): SkynetXYHttpTrace {
        // Object.clone copies field by field, so every reference field in the copy still points at
        // the original's objects.
        val clone: SkynetXYHttpTrace = this.clone()
        // This replaces the shared address list with an empty one, so getIpList on the copy gives
        // "[]".
        clone.addressList = emptyList()
        // This gives the copy its own empty list, so later adds to either trace's
        // failedAddressList do not appear in the other.
        clone.failedAddressList = CopyOnWriteArrayList()
        return clone
    }

    /**
     * The result is "{key:value,...}" with 25 pairs, no quotes around keys or values and no
     * trailing comma. Each value is the getter's result turned into a string by concatenation.
     */
    private fun buildQuicInfoString(quic: QuicConnectStatsInfo): String {
        return ("{"
                + "packets_sent:" + quic.getPacketsSent() + ","
                + "packets_lost:" + quic.getPacketsLost() + ","
                + "packets_received:" + quic.getPacketsReceived() + ","
                + "packets_retransmitted:" + quic.getPacketsRetransmitted() + ","
                + "total_loss_detection_response_time:" + quic.getTotalLossDetectionResponseTime() + ","
                + "slowstart_count:" + quic.getSlowstartCount() + ","
                + "slowstart_num_rtts:" + quic.getSlowstartNumRtts() + ","
                + "slowstart_packets_sent:" + quic.getSlowstartPacketsSent() + ","
                + "slowstart_packets_lost:" + quic.getSlowstartPacketsLost() + ","
                + "slowstart_duration:" + quic.getSlowstartDuration() + ","
                + "bbr_num_cycles:" + quic.getBbrNumCycles() + ","
                + "pto_delay:" + quic.getPtoDelay() + ","
                + "loss_timeout_count:" + quic.getLossTimeoutCount() + ","
                + "rto_count:" + quic.getRtoCount() + ","
                + "pto_count:" + quic.getPtoCount() + ","
                + "min_rtt_us:" + quic.getMinRttUs() + ","
                + "srtt_us:" + quic.getSrttUs() + ","
                + "cwnd_bootstrapping_rtt_us:" + quic.getCwndBootstrappingRttUs() + ","
                + "egress_mtu:" + quic.getEgressMtu() + ","
                + "max_egress_mtu:" + quic.getMaxEgressMtu() + ","
                + "ingress_mtu:" + quic.getIngressMtu() + ","
                + "estimated_bandwidth:" + quic.getEstimatedBandwidth() + ","
                + "tcp_loss_events:" + quic.getTcpLossEvents() + ","
                + "blocked_frames_received:" + quic.getBlockedFramesReceived() + ","
                + "blocked_frames_sent:" + quic.getBlockedFramesSent()
                + "}")
    }

    /**
     * The result has the same unquoted "{key:value,...}" shape as the QUIC builder, with 11 TCP
     * pairs.
     */
    private fun buildTcpInfoString(tcp: TcpConnectStatsInfo): String {
        return ("{"
                + "packets_sent:" + tcp.getPacketsSent() + ","
                + "packets_retransmitted:" + tcp.getPacketsRetransmitted() + ","
                + "rto:" + tcp.getRto() + ","
                + "snd_ssthresh:" + tcp.getSndSsthresh() + ","
                + "snd_cwnd:" + tcp.getSndCwnd() + ","
                + "snd_wnd:" + tcp.getSndWnd() + ","
                + "snd_sbbytes:" + tcp.getSndSbbytes() + ","
                + "rcv_wnd:" + tcp.getRcvWnd() + ","
                + "rttcur:" + tcp.getRttcur() + ","
                + "srtt:" + tcp.getSrtt() + ","
                + "rttvar:" + tcp.getRttvar()
                + "}")
    }

    // 有QUIC发包时输出QUIC连接信息，否则输出TCP连接信息
    fun getConnectionInfo(): String {
        // The property is copied into a local val so that the null check smart-casts. Kotlin will
        // not smart-cast a mutable property, and a reassignment between the check and the use
        // cannot affect the local.
        val quic = cronetQuicInfo
        // QUIC stats are used only if they report at least one sent packet. For example, a QUIC
        // object with getPacketsSent() of 0 plus a non-null TCP object gives the TCP string.
        if (quic != null && quic.getPacketsSent() > 0) {
            return buildQuicInfoString(quic)
        }
        val tcp = cronetTcpInfo
        if (tcp != null) {
            return buildTcpInfoString(tcp)
        }
        // This is reached when there are no QUIC stats with sent packets and no TCP stats, and it
        // matches the "unknown" default of the string fields.
        return "unknown"
    }

    /**
     * Each address is turned into text by Utils.toIpString, and the list's own toString joins
     * them. Two addresses become "[first, second]", and an empty list becomes "[]".
     */
    fun getIpList(ips: List<InetAddress>): String {
        val resultList: MutableList<Any> = ArrayList()
        for (ip in ips) {
            resultList.add(Utils.toIpString(ip))
        }
        return resultList.toString()
    }

    private fun escapeJson(value: String): String {
        // The builder is sized to the input length because escaping only adds characters.
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '\t' -> sb.append("\\t")
                else -> if (c < ' ') sb.append(String.format("\\u%04x", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }

    override fun toString(): String {
        // Each fragment has the form "key":"value" followed by a comma. %s writes Int, Long and
        // Boolean values as their plain text inside quotes, for example "httpCode":"9999" or
        // "hasError":"false". Only query, andrExceptionName and andrExceptionMessage go through
        // escapeJson, and every other value is inserted as it is.
        val schema = String.format("\"schema\":\"%s\",", schema)
        val host = String.format("\"host\":\"%s\",", host)
        val path = String.format("\"path\":\"%s\",", path)
        // The query is escaped here, but schema, host and path are inserted without escaping.
        val query = String.format("\"query\":\"%s\",", escapeJson(query))
        val networkProtocolName = String.format("\"networkProtocolName\":\"%s\",", networkProtocolName)
        val method = String.format("\"method\":\"%s\",", method)
        val httpCode = String.format("\"httpCode\":\"%s\",", httpCode)
        val errorCode = String.format("\"errorCode\":\"%s\",", errorCode)
        // The key here is cronetErrorCode, not the property name cronetInternalErrorCode.
        val cronetErrorCode = String.format("\"cronetErrorCode\":\"%s\",", cronetInternalErrorCode)
        val cronetRealStart = String.format("\"cronetRealStart\":\"%s\",", cronetRealStart)
        val hasResponse = String.format("\"hasResponse\":\"%s\",", hasResponse)
        val hasError = String.format("\"hasError\":\"%s\",", hasError)
        val remoteIp = String.format("\"remoteIp\":\"%s\",", remoteIp)
        val firstInterceptorStart = String.format("\"firstInterceptorStart\":\"%s\",", firstInterceptorStart)
        val fetchStart = String.format("\"fetchStart\":\"%s\",", fetchStart)
        val domainLookupStart = String.format("\"domainLookupStart\":\"%s\",", domainLookupStart)
        val domainLookupEnd = String.format("\"domainLookupEnd\":\"%s\",", domainLookupEnd)
        val failoverTypeUsed = String.format("\"failoverTypeUsed\":\"%s\",", failoverTypeUsed)
        val failoverTypeTryed = String.format("\"failoverTypeTryed\":\"%s\",", failoverTypeTryed)
        val dnsIsoLateTag = String.format("\"dnsIsoLateTag\":\"%s\",", dnsIsoLateTag)
        val customIsolateTag = String.format("\"customIsolateTag\":\"%s\",", customIsolateTag)
        val httpStreamRaceResult1 = String.format("\"httpStreamRaceResult\":\"%s\",", httpStreamRaceResult)
        val httpStreamRaceResult2 = String.format("\"httpStreamRaceResult\":\"%s\",", httpStreamRaceResult)
        val mainJobLoadFlag = String.format("\"mainJobLoadFlag\":\"%s\",", mainJobLoadFlag)
        val alterJobLoadFlag = String.format("\"alterJobLoadFlag\":\"%s\",", alterJobLoadFlag)
        val mainJobLoadError = String.format("\"mainJobLoadError\":\"%s\",", mainJobLoadError)
        // The value comes from alterJobLoadError but the key is alterJobError.
        val alterJobError = String.format("\"alterJobError\":\"%s\",", alterJobLoadError)
        val ipRaceResult = String.format("\"ipRaceResult\":\"%s\",", ipRaceResult)
        val compositeConnectStart = String.format("\"compositeConnectStart\":\"%s\",", compositeConnectStart)
        val firstConnectStart = String.format("\"firstConnectStart\":\"%s\",", firstConnectStart)
        val connectStart = String.format("\"connectStart\":\"%s\",", connectStart)
        val connectEnd = String.format("\"connectEnd\":\"%s\",", connectEnd)
        val connectFailed = String.format("\"connectFailed\":\"%s\",", connectFailed)
        val connectFailedCount = String.format("\"connectFailedCount\":\"%s\",", connectFailedCount)
        val firstSecureConnectStart = String.format("\"firstSecureConnectStart\":\"%s\",", firstSecureConnectStart)
        val secureConnectStart = String.format("\"secureConnectStart\":\"%s\",", secureConnectStart)
        val secureConnectEnd = String.format("\"secureConnectEnd\":\"%s\",", secureConnectEnd)
        val compositeConnectEnd = String.format("\"compositeConnectEnd\":\"%s\",", compositeConnectEnd)
        val requestStart = String.format("\"requestStart\":\"%s\",", requestStart)
        val requestEnd = String.format("\"requestEnd\":\"%s\",", requestEnd)
        val andrRequestHeaderCount = String.format("\"andrRequestHeaderCount\":\"%s\",", requestHeaderBytesSent)
        val andrRequestBodyCount = String.format("\"andrRequestBodyCount\":\"%s\",", requestBodyBytesSent)
        val responseStart = String.format("\"responseStart\":\"%s\",", responseStart)
        val responseEnd = String.format("\"responseEnd\":\"%s\",", responseEnd)
        val andrResponseHeaderCount = String.format("\"andrResponseHeaderCount\":\"%s\",", responseHeadersBytesReceived)
        val andrResponseBodyCount = String.format("\"andrResponseBodyCount\":\"%s\",", responseBodyByteReceived)
        val andrSendBytesTotal = String.format("\"andrSendBytesTotal\":\"%s\",", andrSendBytesTotal)
        val andrReceivedBytesTotal = String.format("\"andrReceivedBytesTotal\":\"%s\",", andrReceivedBytesTotal)
        val andrHttpRequestEnd = String.format("\"responseEnd\":\"%s\",", this.responseEnd)
        val isReusedConnection = String.format("\"isReusedConnection\":\"%s\",", isReusedConnection)
        val tlsCipherSuite = String.format("\"tlsCipherSuite\":\"%s\",", tlsCipherSuite)
        val tlsProtocolVersion = String.format("\"tlsProtocolVersion\":\"%s\",", tlsProtocolVersion)
        val responseMime = String.format("\"responseMime\":\"%s\",", responseMime)
        val clientIPByCLB = String.format("\"clientIPByCLB\":\"%s\",", clientIPByCLB)
        val serverSideProcessDuration = String.format("\"serverSideProcessDuration\":\"%s\",", serverSideProcessDuration)
        val city = String.format("\"city\":\"%s\",", city)
        val ipStack = String.format("\"ipStack\":\"%s\",", ipStack)
        val localIp = String.format("\"localIp\":\"%s\",", localIp)
        val localPort = String.format("\"localPort\":\"%s\",", localPort)
        // The bracketed list from getIpList becomes a quoted string, for example
        // "addressList":"[]".
        val addressList = String.format("\"addressList\":\"%s\",", getIpList(addressList))
        val failedAddressList = String.format("\"failedAddressList\":\"%s\",", getIpList(failedAddressList))
        val isVPNConnect = String.format("\"isVPNConnect\":\"%s\",", isVPNConnect)
        val b3TraceId = String.format("\"b3TraceId\":\"%s\",", b3TraceId)
        val xrayTraceId = String.format("\"xrayTraceId\":\"%s\",", xrayTraceId)
        val retryIndex = String.format("\"retryIndex\":\"%s\",", retryIndex)
        val retryStrategy = String.format("\"retryStrategy\":\"%s\",", retryStrategy)
        val retryStrategyUsed = String.format("\"retryStrategyUsed\":\"%s\",", retryStrategyUsed)
        val retryErrorCodes = String.format("\"retryErrorCodes\":\"%s\",", retryErrorCodes)
        val quicErrorCode = String.format("\"quicErrorCode\":\"%s\",", quicErrorCode)
        val andrWriteRequestHeaderStart = String.format("\"andrWriteRequestHeaderStart\":\"%s\",", andrWriteRequestHeaderStart)
        val andrWriteRequestHeaderEnd = String.format("\"andrWriteRequestHeaderEnd\":\"%s\",", andrWriteRequestHeaderEnd)
        val andrWriteRequestBodyStart = String.format("\"andrWriteRequestBodyStart\":\"%s\",", andrWriteRequestBodyStart)
        val andrWriteRequestBodyEnd = String.format("\"andrWriteRequestBodyEnd\":\"%s\",", andrWriteRequestBodyEnd)
        val andrReadResponseHeaderStart = String.format("\"andrReadResponseHeaderStart\":\"%s\",", andrReadResponseHeaderStart)
        val andrReadResponseHeaderEnd = String.format("\"andrReadResponseHeaderEnd\":\"%s\",", andrReadResponseHeaderEnd)
        val andrReadResponseBodyStart = String.format("\"andrReadResponseBodyStart\":\"%s\",", andrReadResponseBodyStart)
        val andrReadResponseBodyEnd = String.format("\"andrReadResponseBodyEnd\":\"%s\",", andrReadResponseBodyEnd)
        val andrIsReusedDns = String.format("\"andrIsReusedDns\":\"%s\",", andrIsReusedDns)
        val andrExceptionName = String.format("\"andrExceptionName\":\"%s\",", escapeJson(andrExceptionName))
        val andrExceptionMessage = String.format("\"andrExceptionMessage\":\"%s\",", escapeJson(andrExceptionMessage))
        // The Int retry field is written under the key isRetry, so the output is a number such as
        // "0", not a boolean.
        val retry = String.format("\"isRetry\":\"%s\",", retry)
        val andrHttpProxy = String.format("\"andrHttpProxy\":\"%s\",", andrHttpProxy)
        val andrSimpleNetType = String.format("\"andrSimpleNetType\":\"%s\",", andrSimpleNetType)
        val andrParticularNetType = String.format("\"andrParticularNetType\":\"%s\",", andrParticularNetType)
        val andrDnsIps = String.format("\"andrDnsIps\":\"%s\",", andrDnsIps)
        val andrDnsDomains = String.format("\"andrDnsDomains\":\"%s\",", andrDnsDomains)
        val cdnName = String.format("\"cdnName\":\"%s\",", cdnName)
        // This is the only fragment with no trailing comma, which is why it must stay last before
        // the closing brace. Its braced stats text sits inside a quoted string, and the builders
        // add no quote characters of their own.
        val connectionInfo = String.format("\"connectionInfo\":\"%s\"", getConnectionInfo())

        // The order of this concatenation is the key order of the output. Fields not joined here,
        // such as isIpv6, sessionWaitDuration, peerPrincipal and retryCount, never appear in the
        // string.
        return "{" +
                schema +
                host +
                path +
                query +
                networkProtocolName +
                method +
                httpCode +
                errorCode +
                cronetErrorCode +
                cronetRealStart +
                hasResponse +
                hasError +
                remoteIp +
                firstInterceptorStart +
                fetchStart +
                domainLookupStart +
                domainLookupEnd +
                failoverTypeUsed +
                failoverTypeTryed +
                dnsIsoLateTag +
                customIsolateTag +
                httpStreamRaceResult1 +
                httpStreamRaceResult2 +
                mainJobLoadFlag +
                alterJobLoadFlag +
                mainJobLoadError +
                alterJobError +
                ipRaceResult +
                compositeConnectStart +
                firstConnectStart +
                connectStart +
                connectEnd +
                connectFailed +
                connectFailedCount +
                firstSecureConnectStart +
                secureConnectStart +
                secureConnectEnd +
                compositeConnectEnd +
                requestStart +
                requestEnd +
                andrRequestHeaderCount +
                andrRequestBodyCount +
                responseStart +
                responseEnd +
                andrResponseHeaderCount +
                andrResponseBodyCount +
                andrSendBytesTotal +
                andrReceivedBytesTotal +
                andrHttpRequestEnd +
                isReusedConnection +
                tlsCipherSuite +
                tlsProtocolVersion +
                responseMime +
                clientIPByCLB +
                serverSideProcessDuration +
                city +
                ipStack +
                localIp +
                localPort +
                addressList +
                failedAddressList +
                isVPNConnect +
                b3TraceId +
                xrayTraceId +
                retryIndex +
                retryStrategy +
                retryStrategyUsed +
                retryErrorCodes +
                quicErrorCode +
                andrWriteRequestHeaderStart +
                andrWriteRequestHeaderEnd +
                andrWriteRequestBodyStart +
                andrWriteRequestBodyEnd +
                andrReadResponseHeaderStart +
                andrReadResponseHeaderEnd +
                andrReadResponseBodyStart +
                andrReadResponseBodyEnd +
                andrIsReusedDns +
                andrExceptionName +
                andrExceptionMessage +
                retry +
                andrHttpProxy +
                andrSimpleNetType +
                andrParticularNetType +
                andrDnsIps +
                andrDnsDomains +
                cdnName +
                connectionInfo +
                "}"
    }

    /**
     * This widens the protected Object.clone to public and narrows its return type. It is a
     * shallow copy, so the address lists and the Cronet stats objects are shared unless
     * copyOnlyBasicDataType replaces the lists.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): SkynetXYHttpTrace {
        return super.clone() as SkynetXYHttpTrace
    }
}
