/*
 * Resolves a query through registered XYDns resolvers kept in shared concurrent maps.
 * collectResults takes resolver names from the query's dnsList, or defaultNames when that is
 * empty, and keeps each address only from the first resolver that returned it. resolve then
 * flattens those groups and runs the named sorters over the merged list.
 */
package com.lorvodex.net.dns

import com.lorvodex.net.dns.filter.XYIPFilter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.Skynet
import com.lorvodex.xhs.log.XHSLog
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object XYRealDns : XYSuperDns() {
    val defaultNames = CopyOnWriteArrayList<String>()
    val dnsMap = ConcurrentHashMap<String, XYDns>()
    val sorterMap = ConcurrentHashMap<String, XYIPSorter>()
    /**
     * Merged into the query's own filter list before any resolver runs.
     */
    val filterList = ConcurrentHashMap<String, XYIPFilter>()
    /**
     * Run over each resolver's group after all resolvers finish, chained in the map's iteration
     * order.
     */
    val finalFilterMap = ConcurrentHashMap<String, XYIPFilter>()

    @Throws(UnknownHostException::class)
    override fun resolve(queryParam: QueryParam): List<InetAddress> {
        val patchRedirect = PatchProxy.proxy1Para(queryParam, this, XYRealDns::class.java, 33215)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<InetAddress>
        }
        val resultList = mutableListOf<InetAddress>()
        collectResults(queryParam).forEach {
            resultList.addAll(it)
        }
        queryParam.sorterList.forEach { sortName ->
            val sorter = sorterMap.get(sortName) ?: return@forEach
            sorter.sort(resultList)
        }
        if (Skynet.isDebug()) {
            XHSLog.debugAppLog("XYRealDns", queryParam.host + " CNY-DNS: " + queryParam.getInfoBuilder())
            XHSLog.debugAppLog("XYRealDns", "Final: " + queryParam.host +queryParam.path +"," + resultList)
        }

        return resultList
    }

    @Throws(UnknownHostException::class)
    internal fun collectResults(queryParam: QueryParam): MutableList<MutableList<InetAddress>> {
        val patchRedirect = PatchProxy.proxy1Para(queryParam, this, XYRealDns::class.java, 33224)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as MutableList<MutableList<InetAddress>>
        }
        val result = mutableListOf<MutableList<InetAddress>>()
        val finalSet = mutableSetOf<InetAddress>()
        // Adds every registered filter to the list queryParam.filters returns, before any resolver
        // below receives this same queryParam.
        val finalFilters = queryParam.filters
        //合并使用到的filter
        finalFilters.addAll(filterList.values)
        val names = if (queryParam.dnsList.isEmpty()) {
            defaultNames
        } else {
            queryParam.dnsList
        }
        for (dnsName in names) {
            val dns = dnsMap.get(dnsName)
            if (dns == null) {
                continue
            }
            // Skipped when blacklisted, or when it is a fallback and the query ignores blocking
            // DNS, since && binds before ||.
            if (dns.isFallback() && queryParam.ignoreBlockingDns
                    || queryParam.dnsBlackList.contains(dnsName)) {
                continue
            }
            val rawResult = if (dns is XYSuperDns) {
                dns.resolve(queryParam)
            } else {
                dns.lookup(queryParam.host)
            }
            // Example: A returns [x, y] and B returns [y, z], so the groups become [[x, y], [z]].
            // An empty group is still added.
            val temp = rawResult.filterTo(ArrayList()) { it !in finalSet }
            finalSet.addAll(temp)
            result.add(temp)
        }

        //对每组结果应用全局filter
        if (!finalFilterMap.isEmpty()) {
            val finalFilterList = finalFilterMap.values
            for (i in 0 until result.size) {
                var tempList = result[i].toMutableList()
                for (filter in finalFilterList) {
                    tempList = filter.filter(tempList).toMutableList()
                }
                result[i] = tempList
            }
        }
        return result
    }
}
