/*
 * Answers lookups from a fixed host-to-address table that the companion's init block builds once
 * at class load, with no network query. resolve reads the entry for the query's host, may sort it,
 * and records it in the query's debug info.
 */
package com.lorvodex.net.dns

import com.lorvodex.net.dns.sort.XYRandomSorter
import com.lorvodex.net.utils.FixedIpSetting
import java.net.InetAddress

class BuiltInDnsImpl : XYSuperDns() {

    companion object {
        /**
         * INSTANCE and hostIpMap must be declared above the init block, because companion
         * initializers run in order and the block uses both.
         */
        val INSTANCE = BuiltInDnsImpl()
        val hostIpMap = HashMap<String, List<InetAddress>>()

        init {
            hostIpMap["www.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.1"), INSTANCE.toInetAddress("203.0.113.2"),INSTANCE.toInetAddress("203.0.113.3"))
            hostIpMap["edith.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.1"), INSTANCE.toInetAddress("203.0.113.2"),INSTANCE.toInetAddress("203.0.113.3"),
            INSTANCE.toInetAddress("203.0.113.4"),INSTANCE.toInetAddress("203.0.113.5"),INSTANCE.toInetAddress("203.0.113.6"),
            INSTANCE.toInetAddress("203.0.113.7"),INSTANCE.toInetAddress("203.0.113.8"),INSTANCE.toInetAddress("203.0.113.9"))
            hostIpMap["mall.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.1"), INSTANCE.toInetAddress("203.0.113.2"),INSTANCE.toInetAddress("203.0.113.3"),
                INSTANCE.toInetAddress("203.0.113.4"),INSTANCE.toInetAddress("203.0.113.5"),INSTANCE.toInetAddress("203.0.113.6"),
                INSTANCE.toInetAddress("203.0.113.7"),INSTANCE.toInetAddress("203.0.113.8"),INSTANCE.toInetAddress("203.0.113.9"))
            hostIpMap["gslb.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.10"))
            hostIpMap["live-room.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.11"),INSTANCE.toInetAddress("203.0.113.12"))
            hostIpMap["live-go.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.11"),INSTANCE.toInetAddress("203.0.113.12"))
            hostIpMap["live-feed.service.example"] = listOf(INSTANCE.toInetAddress("203.0.113.11"),INSTANCE.toInetAddress("203.0.113.12"))
            // Rewrites every entry by passing each address's text through FixedIpSetting.target
            // and parsing the result again, so the map holds what that call returns rather than
            // the literals above.
            hostIpMap.replaceAll { _, ips -> ips.map { INSTANCE.toInetAddress(FixedIpSetting.target(it.hostAddress.orEmpty())) } }
        }
    }

    override fun toJson(): String {
        return "{${"\"dnsName\":\"BuiltInDns\""}}"
    }

    override fun resolve(queryParam: QueryParam): List<InetAddress> {
        // An empty host and a host missing from the table both give an empty list.
        var ipList = if (queryParam.host.isEmpty()) {
            emptyList()
        } else {
            hostIpMap[queryParam.host] ?: listOf()
        }

        if (queryParam.isSortEnabled()) {
            // Sorting works on the same list object that is returned below, because the sorter's
            // own return value is not used.
            XYRandomSorter.sort(ipList)
        }

        queryParam.appendInfo("${getDnsName()}IPList:$ipList")
        return ipList
    }

    override fun isFallback(): Boolean {
        return false
    }

    override fun getDnsName(): String = "BuiltInDns"

    fun toInetAddress(host: String): InetAddress {
        return InetAddress.getByName(host)
    }
}
