/*
 * Steers OkHttp requests toward the IP lists held by CloudBurstingManager, but only while the
 * ipDirectEnable switch is on. A connection opened before the manager's last update is cut off
 * from further exchanges if its remote IP is not in the host's target list. A request that has no
 * connection yet gets DNS-isolation-tag and custom-IP-list headers. Values already in those
 * headers are kept; otherwise the IPs come from cached bound-network IPs or a fresh DNS lookup.
 */
package com.lorvodex.cloudbursting

import com.lorvodex.net.dns.QueryParam
import com.lorvodex.net.dns.XYRealDns
import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.client.XYOkHttpInterceptor
import com.lorvodex.xhs.log.XHSLog
import okhttp3.Connection
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.connection.RealConnection

object CloudBurstingDrainConnectionInterceptor : XYOkHttpInterceptor {

    // 每组解析结果内的 IP 以 ";" 连接，组与组之间以 "|" 分隔
    private fun resolveIps(host: String, path: String): String {
        val sb = StringBuilder()
        XYRealDns.collectResults(QueryParam().also {
            it.host = host
            it.path = path
            it.ignoreBlockingDns = true
        }).forEach { list ->
            sb.append(list.joinToString(";") { address -> address.hostAddress })
            sb.append("|")
        }
        return sb.toString()
    }

    private fun getBindNetworkIps(host: String): String {
        // A missing cache entry and an empty cached list both give "", so the header is then sent
        // empty.
        return CloudBurstingManager.getCachedHostIps(host)?.let { cachedIps ->
            if (cachedIps.isNotEmpty()) cachedIps.joinToString(";") { it.hostAddress } else ""
        } ?: ""
    }

    private fun dropConnection(connection: Connection) {
        val realConnection = connection as RealConnection
        // The cast throws if the connection is not a RealConnection; noNewExchanges stops OkHttp
        // from reusing it for later exchanges.
        realConnection.noNewExchanges()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!Skynet.getConfig().cloudBurstingConfig.ipDirectEnable) {
            return chain.proceed(chain.request())
        }
        var request = chain.request()
        val httpUrl = request.url()
        val dnsIsolateTag = CloudBurstingManager.getDnsIsolateTag(httpUrl)

        // CloudBursting 已启用、连接建立早于最近一次更新时，丢弃不在目标 IP 列表中的连接
        val connection: Connection? = chain.connection()
        // Only connections that finished connecting before the last update are checked, and
        // cloud-bursting URLs are exempt.
        if (Skynet.getConfig().cloudBurstingConfig.enable &&
            connection != null &&
            CloudBurstingManager.getLastUpdateTime() > (connection as RealConnection).connectEndTime &&
            !CloudBurstingManager.isCloudBurstingUrl(httpUrl)
        ) {
            val targetIPs = CloudBurstingManager.getHostIpStrings(httpUrl)
            val conHostAddress = connection.socket().inetAddress.hostAddress
            // An empty target list drops nothing; the comparison is by exact address string.
            if (targetIPs.isNotEmpty() && !targetIPs.contains(conHostAddress)) {
                XHSLog.debugAppLog("CloudBurstingManager", "${dnsIsolateTag}, OkHttp Host-Drop: ${conHostAddress}")
                // The current request still proceeds on this connection; only later requests avoid
                // it.
                dropConnection(connection)
            }
        }

        // 尚无连接时，为请求补充 DNS 隔离标签和自定义 IP 列表
        if (chain.connection() == null) {
            // The network-handle header only needs to be present; its value is ignored.
            val useSystemNetwork = request.header("X-XHS-Network-Handle") != null
            val dnsTag = request.header("X-XHS-Ext-DNSIsolateTag") ?: dnsIsolateTag.toString()
            // A caller-supplied IP list wins, and neither lookup runs.
            val customIPs = request.header("X-XHS-Ext-CustomIPList") ?: if (useSystemNetwork) {
                getBindNetworkIps(httpUrl.host())
            } else {
                resolveIps(httpUrl.host(), httpUrl.encodedPath())
            }

            // header() replaces any existing values, so each header ends up with exactly one
            // value.
            request = request.newBuilder()
                .header("X-XHS-Ext-DNSIsolateTag", dnsTag)
                .header("X-XHS-Ext-CustomIPList", customIPs)
                .build()
        }
        return chain.proceed(request)
    }
}
