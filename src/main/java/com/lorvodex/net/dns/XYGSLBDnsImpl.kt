/*
 * Builds an address list from cloud-bursting data and a two-level cache keyed by host and by host
 * plus path, and returns nothing while cloud bursting is disabled in config. With sorting on,
 * freshly fetched favored addresses come first and cached ones follow as backups, with each group
 * filtered and shuffled separately. With sorting off, only cached addresses are used, path entries
 * before host entries, without filtering.
 */
package com.lorvodex.net.dns

import com.lorvodex.cloudbursting.CloudBurstingManager
import com.lorvodex.net.dns.sort.XYRandomSorter
import com.lorvodex.skynet.Skynet
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl

/**
 * GSLB 优选实现
 *
 * 1. host 优选
 * 2. path 优选
 */
class XYGSLBDnsImpl: XYSuperDns(){

    companion object {
        val INSTANCE = XYGSLBDnsImpl()
        /**
         * Keys are either a host alone or the host and path joined with no separator; for example
         * "a.example" plus "/feed" gives "a.example/feed".
         */
        val ipCache: ConcurrentHashMap<String, List<InetAddress>> = ConcurrentHashMap<String,
                List<InetAddress>>()
    }

    override fun resolve(queryParam: QueryParam): MutableList<InetAddress> {
        val ips = mutableListOf<InetAddress>()
        if (!Skynet.getConfig().cloudBurstingConfig.enable) {
            return ips
        }
        if (queryParam.isSortEnabled()) {
            val pathFavorIps = fetchCloudIps(queryParam)
            var pathFavorIpsFiltered = pathFavorIps
            queryParam.filters.forEach {item ->
                pathFavorIpsFiltered = item.filter(pathFavorIpsFiltered)
            }
            XYRandomSorter.sort(pathFavorIpsFiltered)

            queryParam.appendInfo("favorIPList:$pathFavorIpsFiltered")
            ips.addAll(pathFavorIpsFiltered)

            var pathFilterExclude = mutableListOf<InetAddress>()
            // Backups start with the path entry minus the favored addresses, then add host entries
            // that are in neither list, so no address appears twice.
            pathFilterExclude.addAll(ipCache[queryParam.host + queryParam.path]?.filter { !pathFavorIpsFiltered.contains(it) } ?: emptyList())

            pathFilterExclude.addAll(ipCache[queryParam.host]?.filterNot { pathFavorIpsFiltered.contains(it) || pathFilterExclude.contains(it) } ?: emptyList())

            queryParam.filters.forEach { item ->
                pathFilterExclude = item.filter(pathFilterExclude)
            }
            XYRandomSorter.sort(pathFilterExclude)
            queryParam.appendInfo("backupIPList:$pathFilterExclude")
            ips.addAll(pathFilterExclude)
        } else {
            var pathFilterExclude = mutableListOf<InetAddress>()
            pathFilterExclude.addAll(ipCache[queryParam.host + queryParam.path] ?: emptyList())

            queryParam.appendInfo("pathIPList:$pathFilterExclude")
            ips.addAll(pathFilterExclude)

            // Compares against ips, which already holds the path entry, to drop duplicates.
            val hostIps = ipCache[queryParam.host]?.filterNot { ips.contains(it) } ?: emptyList()
            queryParam.appendInfo("hostIPList:$hostIps")
            ips.addAll(hostIps)
        }
        return ips
    }

    @TryCatchReviewed
    fun fetchCloudIps(queryParam: QueryParam): MutableList<InetAddress> {
        // An unparsable host or path is logged and yields an empty list instead of an exception.
        val url = try {
            if (queryParam.path.isNotEmpty()) {
                HttpUrl.get("https://${queryParam.host}${queryParam.path}")
            } else {
                HttpUrl.get("https://${queryParam.host}/")
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable("CloudBurstingManager", e)
            null
        } ?: return mutableListOf()

        val ips = mutableListOf<InetAddress>()
        // Favored addresses are fetched only when a path is given. Host addresses follow, minus
        // any already added, so the path-favored ones stay first.
        if (queryParam.path.isNotEmpty()) {
            ips.addAll(CloudBurstingManager.getFavoredIps(url).mapNotNull {
                InetAddress.getByName(it)
            })
        }

        ips.addAll(CloudBurstingManager.getHostIpStrings(url).mapNotNull {
            InetAddress.getByName(it)
        }.filterNot {
            ips.contains(it)
        })

        return ips
    }

    override fun isFallback(): Boolean {
        return false
    }
}
