/*
 * Resolves hosts from an in-memory map that must be assigned before the first resolve. The
 * addresses then pass through the query's filters and an optional shuffle before they are recorded
 * in the debug info. A test-mode switch can short-circuit all of this for test-domain hosts.
 */
package com.lorvodex.net.dns

import android.util.Log
import com.lorvodex.net.dns.sort.XYRandomSorter
import com.lorvodex.net.utils.FixedIpSetting
import com.lorvodex.skynet.Skynet
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean

class XYDnsMemCacheImpl : XYSuperDns(){

    private val dnsName = "MemoryDNS"

    lateinit var memCache: Map<String, ArrayList<InetAddress>>

    companion object {
        /**
         * 如果开启测试模式，则完全忽略DNS 直接请求的IP
         *
         * 注意，仅仅用于测试，需求如下：
         * 1.sit测试的请求都发向sit IP
         * 2.beta测试的请求都发向beta IP
         */
        private val testModeEnabled = AtomicBoolean(false)
        /**
         * sit host 返还给外部的 sit 服务 IP
         */
        private const val sitServerIp = "10.4.44.202"
        /**
         * beta host 返还给外部的 beta 服务 IP
         */
        private const val betaServerIp ="203.0.113.13"
        /**
         * sit 域名后缀
         */
        private const val sitDomainSuffix= ".sit.service."
        /**
         * beta 域名后缀
         */
        private const val betaDomainSuffix= ".beta.service."

    }

    override fun toJson(): String {
        return "{${"\"dnsName\":\"$dnsName\""}}"
    }

    override fun resolve(queryParam: QueryParam): List<InetAddress> {
        // Copies the cached entry into a fresh list, so the filters and the sort never alter the
        // list stored in memCache.
        val dnsIps = mutableListOf<InetAddress>()
        dnsIps.addAll(memCache[queryParam.host] ?: emptyList())

        if (testModeEnabled.get()) {
            // The sit suffix is checked first, so a host containing both suffixes gets the sit
            // address. Either match returns before filtering, sorting or appendInfo.
            if (queryParam.host.contains(sitDomainSuffix)) {
                return listOf(InetAddress.getByName(FixedIpSetting.target(sitServerIp)))
            } else if (queryParam.host.contains(betaDomainSuffix)) {
                return listOf(InetAddress.getByName(FixedIpSetting.target(betaServerIp)))
            }
        }

        var filteredIps = dnsIps
        queryParam.filters.forEach {
            // Filters run in list order, and each one receives the previous filter's output.
            filteredIps = it.filter(filteredIps)
        }

        // 调试时可通过 ipdirectsort 日志开关保留原始顺序
        if (queryParam.isSortEnabled() && (!Skynet.isDebug() || !Log.isLoggable("ipdirectsort", Log.DEBUG))) {
            XYRandomSorter.sort(filteredIps)
        }

        queryParam.appendInfo("${getDnsName()}IPList:$filteredIps")
        return filteredIps
    }

    override  fun getDnsName() = dnsName

    override fun isFallback(): Boolean {
        return false
    }
}
