/*
 * Holds host-and-path keyed CloudBurstingValue entries and per-host HostIPEntity entries in
 * concurrent maps. Every key-based lookup goes through findMatchingValue, and the other methods
 * read the value it returns.
 */
package com.lorvodex.cloudbursting

import com.lorvodex.cloudbursting.entities.CloudBurstingKey
import com.lorvodex.cloudbursting.entities.CloudBurstingValue
import com.lorvodex.cloudbursting.entities.HostIPEntity
import java.net.InetAddress
import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

class CloudBurstingRepository {

    val pathIPsMap = ConcurrentHashMap<CloudBurstingKey, CloudBurstingValue>()

    val hostIPsMap = ConcurrentHashMap<String, HostIPEntity>()

    var ttlSeconds: Long = 600 // 秒

    /**
     * 请求备选值时时间点之前的直连都无效
     */
    var invalidBeforeTime: Long = -1

    /**
     * Scans every entry and keeps those whose key has the same host and a path that is a prefix of
     * the requested path. It returns the head of a PriorityQueue, so the choice follows
     * CloudBurstingValue's own ordering. It returns null when nothing matches.
     */
    fun findMatchingValue(pKey: CloudBurstingKey): CloudBurstingValue? {
        var result: CloudBurstingValue? = null
        val queue = PriorityQueue<CloudBurstingValue>()
        for ((k, value) in this.pathIPsMap) {
            if (value == null) {
                continue
            }
            if (pKey.isSubKeyOf(k)) {
                queue.add(value)
            }
        }
        result = queue.peek()
        return result
    }

    fun getFavorHostAddresses(host: String): List<String> {
        // Returns an empty list when the host is unknown or has no favorIPs.
        return hostIPsMap[host]?.favorIPs?.map { it.hostAddress } ?: emptyList()
    }

    /**
     * Concatenates the lists in a fixed order: primary ips, backup ips, domain ips, then domain
     * backup ips.
     */
    fun getAllIPs(key: CloudBurstingKey): List<InetAddress> {
        val result: MutableList<InetAddress> = ArrayList()
        val res = findMatchingValue(key) ?: return result
        result.addAll(res.ips)
        result.addAll(res.backupIps)
        result.addAll(res.domainIps)
        result.addAll(res.domainBackUpIps)
        return result
    }


    /**
     * Returns only the primary ips, not the backup or domain lists.
     */
    fun getIpStrings(key: CloudBurstingKey): List<String> {
        val result: MutableList<String> = ArrayList()
        val res = findMatchingValue(key) ?: return result
        result.addAll(res.ips.map { inetAddress -> inetAddress.hostAddress })
        return result
    }

    /**
     * 早于 invalidBeforeTime 的上次连接时间才算过期，没有备选值不算过期
     */
    fun isValueExpired(key: CloudBurstingKey): Boolean {
        val value = findMatchingValue(key) ?: return false
        // With invalidBeforeTime 1000 and a last access at 900, the value is expired. With the
        // default of -1, a last access at 0 or later never counts as expired.
        return invalidBeforeTime > value.lastConnectionAccessTime()
    }
}
