/*
 * Turns a failed request into a changed copy for one more attempt, with one enum constant per
 * retry strategy. Each strategy returns null when it does not apply, so the caller can move on to
 * another one. Strategies that pin addresses first get an address list, either from the provider
 * registered in ApiRetryDnsManager or from XYRealDns. They pass that list to Cronet as request
 * headers, or to OkHttp as typed request tags, together with a numeric isolation tag. After a
 * strategy's retry fails, cleanupOnFailure on the same constant drains connections carrying that
 * tag, so a strategy's build and cleanup must use the same tag number, and fromInt maps a stored
 * code back to its constant.
 */
package com.lorvodex.skynet.entities

import com.lorvodex.cronet_transport_for_okhttp.helper.CronetDoubleRoutesHelper
import com.lorvodex.net.dns.QueryParam
import com.lorvodex.net.dns.XYRealDns
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.dependency.IIpStackProvider
import com.lorvodex.skynet.retrydns.ApiRetryDnsManager
import com.lorvodex.skynet.utils.CellNetworkDetectUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import okhttp3.ConnectionPool
import okhttp3.Request
import okhttp3.internal.connection.CustomDnsTag
import okhttp3.internal.connection.IsolationTag

/**
 * 接口重试策略类型
 * 
 * 用于多策略重试模式，定义各种重试策略。
 * 每个策略知道如何构建自己的请求，支持 Cronet 和 OkHttp 两种引擎。
 * 
 * @param code 策略码
 */
enum class ApiRetryStrategyType(val code: Int) {
    /**
     * 降级备用域名
     * 
     * 切换到备用域名（backupHost）。
     * 需要传入 backupHost 参数。
     */
    BACKUP_HOST(7) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            if (backupHost == null) return null
            // Only the URL host changes; scheme, port, path, query, headers and body carry over. A
            // null backupHost skips the strategy, but a string OkHttp rejects as a host makes
            // host() throw instead of returning null.
            return original.newBuilder()
                .url(original.url.newBuilder().host(backupHost).build())
                .build()
        }
    },

    /**
     * DNS 降级到本地
     * 
     * 通过注册的 DNS Provider 获取本地 IP 列表来工作。
     */
    DNS_SOURCE_LOCAL(4) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            // The provider is fetched on every build, so a provider registered or replaced later
            // is seen by the next retry. With no provider, the strategy is skipped rather than
            // failing.
            val provider = ApiRetryDnsManager.getProvider()
            if (provider == null) {
                if (enableLog) XHSLog.warnAppLog(TAG, "DNS_SOURCE_LOCAL: no DNS provider registered, skip")
                return null
            }

            // The lambda calls provider.lookupFallback and hands its list back unchanged. An
            // IOException from it becomes an empty list inside buildRequestWithIpList, and an
            // empty list skips the strategy.
            return buildRequestWithIpList(
                tagName = "DNS_SOURCE_LOCAL",
                original = original,
                isCronetCall = isCronetCall,
                isolateTag = ISOLATE_TAG_DNS_SOURCE_LOCAL,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_LOCAL.toInt(),
                enableLog = enableLog,
                ipProvider = { host ->
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_LOCAL: calling provider.lookupByLocal host=$host")
                    val result = provider.lookupFallback(host)
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_LOCAL: provider returned ${result.size} IPs: ${result.joinToString(";") { it.hostAddress }}")
                    result
                }
            )
        }

        // Uses the same tag "12" as the build step, so only connections opened by this strategy
        // for this host are drained.
        override fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool?) {
            cleanupByTag(
                tagName = "DNS_SOURCE_LOCAL",
                isolateTag = ISOLATE_TAG_DNS_SOURCE_LOCAL,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_LOCAL.toInt(),
                host = host,
                isCronetCall = isCronetCall,
                connectionPool = connectionPool
            )
        }
    },

    /**
     * DNS 降级到 GSLB
     */
    DNS_SOURCE_GSLB(2) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            val provider = ApiRetryDnsManager.getProvider()
            if (provider == null) {
                if (enableLog) XHSLog.warnAppLog(TAG, "DNS_SOURCE_GSLB: no DNS provider registered, skip")
                return null
            }

            // Same flow as DNS_SOURCE_LOCAL, but the addresses come from provider.lookup and
            // connections are isolated under tag 10.
            return buildRequestWithIpList(
                tagName = "DNS_SOURCE_GSLB",
                original = original,
                isCronetCall = isCronetCall,
                isolateTag = ISOLATE_TAG_DNS_SOURCE_GSLB,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_GSLB.toInt(),
                enableLog = enableLog,
                ipProvider = { host ->
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_GSLB: calling provider.lookupByGslb host=$host")
                    val result = provider.lookup(host)
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_GSLB: provider returned ${result.size} IPs: ${result.joinToString(";") { it.hostAddress }}")
                    result
                }
            )
        }

        // Tag 10 matches the one buildRequest set, which keeps a GSLB drain from touching BGP or
        // LOCAL connections.
        override fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool?) {
            cleanupByTag(
                tagName = "DNS_SOURCE_GSLB",
                isolateTag = ISOLATE_TAG_DNS_SOURCE_GSLB,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_GSLB.toInt(),
                host = host,
                isCronetCall = isCronetCall,
                connectionPool = connectionPool
            )
        }
    },

    /**
     * DNS 降级到 BGP
     */
    DNS_SOURCE_BGP(3) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            val provider = ApiRetryDnsManager.getProvider()
            if (provider == null) {
                if (enableLog) XHSLog.warnAppLog(TAG, "DNS_SOURCE_BGP: no DNS provider registered, skip")
                return null
            }

            // Addresses come from provider.lookupCached and are isolated under tag 11.
            return buildRequestWithIpList(
                tagName = "DNS_SOURCE_BGP",
                original = original,
                isCronetCall = isCronetCall,
                isolateTag = ISOLATE_TAG_DNS_SOURCE_BGP,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_BGP.toInt(),
                enableLog = enableLog,
                ipProvider = { host ->
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_BGP: calling provider.lookupByBgp host=$host")
                    val result = provider.lookupCached(host)
                    if (enableLog) XHSLog.debugAppLog(TAG, "DNS_SOURCE_BGP: provider returned ${result.size} IPs: ${result.joinToString(";") { it.hostAddress }}")
                    result
                }
            )
        }

        override fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool?) {
            cleanupByTag(
                tagName = "DNS_SOURCE_BGP",
                isolateTag = ISOLATE_TAG_DNS_SOURCE_BGP,
                okHttpTag = ISOLATE_TAG_DNS_SOURCE_BGP.toInt(),
                host = host,
                isCronetCall = isCronetCall,
                connectionPool = connectionPool
            )
        }
    },

    /**
     * 强制 IPv6
     * 
     * 只允许连接 IPv6 地址，完全放弃 IPv4。
     * Cronet 通过 X-XHS-Ext-CustomIPList header 实现隔离。
     */
    FORCE_IPV6(6) {
        // Keeps only the Inet6Address results from XYRealDns. A device without confirmed
        // dual-stack support, or a host with no IPv6 result, skips the strategy.
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            return buildForceIpVersionRequest(
                original = original,
                isCronetCall = isCronetCall,
                tagName = "FORCE_IPV6",
                ipFilter = { it is Inet6Address },
                isolateTag = ISOLATE_TAG_FORCE_IPV6,
                enableLog = enableLog
            )
        }

        override fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool?) {
            cleanupByTag(
                tagName = "FORCE_IPV6",
                isolateTag = ISOLATE_TAG_FORCE_IPV6,
                okHttpTag = ISOLATE_TAG_FORCE_IPV6.toInt(),
                host = host,
                isCronetCall = isCronetCall,
                connectionPool = connectionPool
            )
        }
    },

    /**
     * 强制 IPv4
     * 
     * 只允许连接 IPv4 地址，完全放弃 IPv6。
     */
    FORCE_IPV4(5) {
        // Mirror of FORCE_IPV6, using the Inet4Address filter and tag 14.
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            return buildForceIpVersionRequest(
                original = original,
                isCronetCall = isCronetCall,
                tagName = "FORCE_IPV4",
                ipFilter = { it is Inet4Address },
                isolateTag = ISOLATE_TAG_FORCE_IPV4,
                enableLog = enableLog
            )
        }

        override fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool?) {
            cleanupByTag(
                tagName = "FORCE_IPV4",
                isolateTag = ISOLATE_TAG_FORCE_IPV4,
                okHttpTag = ISOLATE_TAG_FORCE_IPV4.toInt(),
                host = host,
                isCronetCall = isCronetCall,
                connectionPool = connectionPool
            )
        }
    },

    /**
     * 禁用 QUIC (HTTP/3) 后重试
     * 
     * Cronet 通过 X-XHS-Ext-DisableAltSvc header 实现。
     * OkHttp 不支持 QUIC，直接跳过。
     */
    DISABLE_QUIC(1) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            // There is no non-Cronet path for this flag, so OkHttp calls get null and move on.
            if (!isCronetCall) {
                if (enableLog) XHSLog.debugAppLog(TAG, "DISABLE_QUIC: OkHttp does not support QUIC, skip")
                return null
            }
            // addHeader appends, so the request keeps all its other headers. This constant keeps
            // the base no-op cleanupOnFailure, so a failure drains nothing.
            return original.newBuilder()
                .addHeader("X-XHS-Ext-DisableAltSvc", "1")
                .build()
        }
    },

    /**
     * 蜂窝双路路由隔离
     * 
     * 网络环境支持蜂窝流量时，通过 Cronet 的 X-XHS-Network-Handle header 
     * 强制使用蜂窝网络创建新连接，与常规请求的 wifi/默认路由隔离。
     * 如果已经处于双链接 + Cronet 双路路由模式，不额外加头。
     */
    CELL_NETWORK(8) {
        override fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String?, enableLog: Boolean): Request? {
            // When CellNetworkDetectUtils reports the Cronet route as enabled, null is returned
            // before the route status is even read.
            if (CellNetworkDetectUtils.isCronetRouteEnabled()) {
                if (enableLog) XHSLog.debugAppLog(TAG, "CELL_NETWORK: already in dual-link mode, skip")
                return null
            }
            // Only a status of exactly 1 passes; any other value, such as 0 or -1, skips the
            // strategy and logs the value.
            if (CronetDoubleRoutesHelper.getRoute1Status() != 1) {
                if (enableLog) XHSLog.debugAppLog(TAG, "CELL_NETWORK: cellular not available, hasCell=${CronetDoubleRoutesHelper.getRoute1Status()}, skip")
                return null
            }
            // Neither check reads isCronetCall, so the header is added for OkHttp calls as well.
            // There is no cleanup override, so a failure drains nothing.
            return original.newBuilder()
                .addHeader("X-XHS-Network-Handle", "cell")
                .build()
        }
    };

    /**
     * 构建请求
     * 
     * @param original 原始请求
     * @param isCronetCall 是否是 Cronet 请求
     * @param backupHost 备用域名（仅 BACKUP_HOST 策略需要）
     * @param enableLog 是否打印日志
     * @return 构建好的请求，null 表示跳过此策略
     */
    abstract fun buildRequest(original: Request, isCronetCall: Boolean, backupHost: String? = null, enableLog: Boolean = true): Request?

    /**
     * 策略失败后的连接清理
     *
     * 子类覆写实现各自的 drain 逻辑。
     * Cronet 按 ISOLATE_TAG drain 对应连接组；OkHttp IP 策略按 isolationTag drain；
     * DISABLE_QUIC / 降级域名无需清理。
     *
     * @param host 请求域名
     * @param isCronetCall 是否是 Cronet 请求
     * @param connectionPool OkHttp 连接池，用于 drain OkHttp 连接（传 null 表示不做 drain）
     */
    open fun cleanupOnFailure(host: String, isCronetCall: Boolean, connectionPool: ConnectionPool? = null) {}

    companion object {
        /**
         * Log tag shared by every strategy, so all retry logs appear under one name.
         */
        private const val TAG = "ApiMultiRetryInterceptor"

        // ISOLATE_TAG 常量，用于策略间隔离
        const val ISOLATE_TAG_DNS_SOURCE_GSLB = "10"
        /**
         * Each address-pinning strategy owns a distinct value. It is sent to Cronet as a string
         * header and parsed with toInt() for OkHttp and for draining (e.g. "13" becomes 13). New
         * values must therefore be decimal integers and must not repeat.
         */
        const val ISOLATE_TAG_DNS_SOURCE_BGP = "11"
        const val ISOLATE_TAG_DNS_SOURCE_LOCAL = "12"
        const val ISOLATE_TAG_FORCE_IPV6 = "13"
        const val ISOLATE_TAG_FORCE_IPV4 = "14"

        /**
         * 通过 X-XHS-Ext-CustomIPList header + ISOLATE_TAG 实现 IP 版本强制（IPv4/IPv6）的通用请求构建。
         * 用请求域名（host）查询 XYRealDns，按 ipFilter 过滤出目标 IP 版本，
         * 写入 X-XHS-Ext-CustomIPList header 让 Cronet 强制连接，
         * 同时写入 ISOLATE_TAG 隔离不同版本的连接。
         * OkHttp 则通过 IsolationTag 与 CustomDnsTag 实现。
         *
         * 不修改 URL，不覆盖 Host 头。
         *
         * @param original 原始请求
         * @param isCronetCall 是否是 Cronet 调用
         * @param tagName 策略标签名（用于日志）
         * @param ipFilter IP 过滤条件（如 is Inet6Address / is Inet4Address）
         * @param isolateTag 该策略对应的隔离标签，写入 X-XHS-Ext-DNSIsolateTag header
         * @return 构建好的请求，null 表示跳过
         */
        private fun buildForceIpVersionRequest(
            original: Request,
            isCronetCall: Boolean,
            tagName: String,
            ipFilter: (InetAddress) -> Boolean,
            isolateTag: String,
            enableLog: Boolean = true
        ): Request? {
            val ipStackProvider = Skynet.getIpStackProvider()
            // A null provider and a false answer both fail the != true test, so dual-stack support
            // must be positively confirmed before any lookup runs.
            if (ipStackProvider?.supportsStack(IIpStackProvider.IpStack.Dual) != true) {
                if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: device not dual-stack, skip")
                return null
            }

            val host = original.url.host

            if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: querying XYRealDns for $host (ignoreBlockingDns=true)")
            // Any Exception here, not only IOException, is logged and turned into an empty list. A
            // failed lookup therefore ends in the skip below instead of propagating.
            val allIps = try {
                XYRealDns.resolve(QueryParam().apply {
                    this.host = host
                    this.ignoreBlockingDns = true
                })
            } catch (e: Exception) {
                if (enableLog) XHSLog.warnAppLog(TAG, "$tagName: XYRealDns threw ${e.javaClass.simpleName}(${e.message}), host=$host")
                emptyList()
            }
            if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: XYRealDns returned ${allIps.size} IPs for $host: ${allIps.joinToString(";") { it.hostAddress }}")

            // Example: two IPv4 results and one IPv6 result, filtered for Inet6Address, leave one
            // address. With zero matches the method returns null and the caller can try another
            // strategy.
            val targetIps = allIps.filter(ipFilter)
            if (targetIps.isEmpty()) {
                if (enableLog) XHSLog.warnAppLog(TAG, "$tagName: no matching IP after filter for $host (total=${allIps.size}), skip")
                return null
            }

            // Addresses are joined with ";" in resolver order, e.g. "A;B", the same format
            // buildRequestWithIpList uses.
            val ipListStr = targetIps.joinToString(";") { it.hostAddress }
            if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: ipList=$ipListStr host=$host isCronet=$isCronetCall")

            // Cronet reads both choices from headers. OkHttp gets them as request tags keyed by
            // class, and each tag replaces any earlier tag of the same class on the builder.
            return if (isCronetCall) {
                original.newBuilder()
                    .addHeader("X-XHS-Ext-CustomIPList", ipListStr)
                    .addHeader("X-XHS-Ext-DNSIsolateTag", isolateTag)
                    .build()
            } else {
                // isolateTag.toInt() yields the same number that cleanupByTag drains for this
                // strategy. CustomDnsTag carries the host together with the filtered addresses as
                // strings.
                original.newBuilder()
                    .tag(IsolationTag::class.java, IsolationTag(isolateTag.toInt()))
                    .tag(CustomDnsTag::class.java, CustomDnsTag(host, targetIps.map { it.hostAddress }))
                    .build()
            }
        }

        /**
         * 通过 IP 列表构建请求的通用模板
         *
         * @param tagName 策略标签名（用于日志）
         * @param original 原始请求
         * @param isCronetCall 是否是 Cronet 调用
         * @param isolateTag Cronet 隔离标签
         * @param okHttpTag OkHttp 隔离标签值
         * @param enableLog 是否打印日志
         * @param ipProvider IP 列表查询函数，接收 host 返回 InetAddress 列表
         * @return 构建好的请求，null 表示跳过
         */
        fun buildRequestWithIpList(
            tagName: String,
            original: Request,
            isCronetCall: Boolean,
            isolateTag: String,
            okHttpTag: Int,
            enableLog: Boolean = true,
            ipProvider: (String) -> List<InetAddress>
        ): Request? {
            // The host comes from the URL, not from a Host header, and the URL itself is left
            // unchanged.
            val host = original.url.host
            if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: querying DNS for $host")

            // Only IOException is caught here; any other exception thrown by ipProvider propagates
            // out of buildRequest to its caller.
            val ips = try {
                ipProvider(host)
            } catch (e: IOException) {
                if (enableLog) XHSLog.warnAppLog(TAG, "$tagName: DNS query threw ${e.javaClass.simpleName}(${e.message}), host=$host")
                emptyList()
            }
            // An empty list, whether from the provider or from a caught IOException, skips the
            // strategy rather than sending an empty header.
            if (ips.isEmpty()) {
                if (enableLog) XHSLog.warnAppLog(TAG, "$tagName: empty ip list for $host, skip")
                return null
            }

            // There is no filtering by IP version here: every address the provider returns, IPv4
            // and IPv6 alike, goes into the list.
            val ipListStr = ips.joinToString(";") { it.hostAddress }
            if (enableLog) XHSLog.debugAppLog(TAG, "$tagName: ipList=$ipListStr host=$host isCronet=$isCronetCall")

            // Cronet uses the string isolateTag and OkHttp uses the separate okHttpTag integer.
            // The callers in this enum pass isolateTag.toInt(), so both engines isolate under the
            // same number.
            return if (isCronetCall) {
                original.newBuilder()
                    .addHeader("X-XHS-Ext-CustomIPList", ipListStr)
                    .addHeader("X-XHS-Ext-DNSIsolateTag", isolateTag)
                    .build()
            } else {
                original.newBuilder()
                    .tag(IsolationTag::class.java, IsolationTag(okHttpTag))
                    .tag(CustomDnsTag::class.java, CustomDnsTag(host, ips.map { it.hostAddress }))
                    .build()
            }
        }

        /**
         * 通过 ISOLATE_TAG drain 连接的清理逻辑
         *
         * 适用于 GSLB / BGP / LOCAL / FORCE_IPV6 / FORCE_IPV4 —— 它们都给连接打了 ISOLATE_TAG，
         * 失败后 drain 对应 tag 的连接组即可。
         * DISABLE_QUIC 和 BACKUP_HOST 不需要此方法。
         */
        fun cleanupByTag(
            tagName: String,
            isolateTag: String,
            okHttpTag: Int,
            host: String,
            isCronetCall: Boolean,
            connectionPool: ConnectionPool?
        ) {
            // Only one engine is drained per call, chosen by isCronetCall. The warning is always
            // logged, because this method has no log switch.
            if (isCronetCall) {
                XHSLog.warnAppLog(TAG, "$tagName failed, drain Cronet connections for $host")
                // The tag string is parsed to an Int before the call, and when Skynet.cronetEngine
                // is null the safe call does nothing.
                Skynet.cronetEngine?.e(isolateTag.toInt(), host)
            } else {
                XHSLog.warnAppLog(TAG, "$tagName failed, drain OkHttp connections for $host")
                // A null pool means no OkHttp drain. The drain is scoped to this host and tag, so
                // other hosts and other strategies keep their connections.
                connectionPool?.drainConnectionsByIsolationTag(host, okHttpTag)
            }
        }

        /**
         * 根据整数值获取策略类型
         */
        fun fromInt(value: Int): ApiRetryStrategyType? {
            // Linear scan over all constants. The codes are unique, so at most one matches, and an
            // unknown code such as 0 or 9 gives null.
            return values().find { it.code == value }
        }
    }
}
