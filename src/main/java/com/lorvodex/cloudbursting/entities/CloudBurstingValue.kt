/*
 * Holds the cached resolution result for one cloud-bursting key: single and batch IP lists, each
 * with a backup list, plus a per-value isolate group tag. Tags come from a shared counter, so each
 * call to generateIsolatedGroupTag gives a new value. lastConnectionAccessTime returns the
 * previous connection timestamp and stamps the current one in the same call. compareTo ranks
 * values by how their keys nest.
 */
package com.lorvodex.cloudbursting.entities

import android.os.SystemClock
import com.lorvodex.xhs.log.XHSLog
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

/**
 * Desc: 云联动对象值
 *
 */
class CloudBurstingValue private constructor() : Comparable<CloudBurstingValue?> {

    companion object {
        // isoGroup 默认值
        const val DEFAULT_INVALID_GROUP_TAG = 0

        /**
         * The counter starts at 999, so the first generated tag is 1000, which keeps generated
         * tags clear of DEFAULT_INVALID_GROUP_TAG.
         */
        private val baseIsolateGroupTag = AtomicInteger(999)

        fun generateIsolatedGroupTag(): Int {
            return baseIsolateGroupTag.incrementAndGet()
        }
    }

    // 单条解析IP列表 A B
    var ips: List<InetAddress> = emptyList()
    // 单条后备IP列表 a b
    var backupIps: List<InetAddress> = emptyList()
    // 批量解析IP列表 A B C D
    var domainIps: List<InetAddress> = emptyList()
    // 批量后备IP列表 a b c d
    var domainBackUpIps: List<InetAddress> = emptyList()
    @Volatile
    private var accessTime: Long = -1
    // 最近一次建立连接时的访问时间
    @Volatile
    private var accessTimeForConnection: Long = -1

    lateinit var key: CloudBurstingKey
        private set
    var cronetIsolateGroupTag: Int = 0
        private set

    /**
     * The primary constructor is private, so every instance comes through here, and key is always
     * initialized before use.
     */
    constructor(key: CloudBurstingKey, cronetIsolateGroupTag: Int) : this() {
        this.key = key
        this.cronetIsolateGroupTag = cronetIsolateGroupTag
        XHSLog.debugAppLog("CloudBurstingManager", "$key , $cronetIsolateGroupTag")
    }

    /**
     * Returns the stamp from the previous call, or -1 on the first call, then records the current
     * elapsed-realtime value for the next caller.
     */
    fun lastConnectionAccessTime() : Long{
        val last = accessTimeForConnection
        accessTimeForConnection = SystemClock.elapsedRealtime()
        return last
    }

    /**
     * Sub-keys sort before their parent key, and a null, equal or unrelated key compares as 0.
     */
    override fun compareTo(other: CloudBurstingValue?): Int {
        return when {
            other == null -> 0
            key == other.key -> 0
            key.isSubKeyOf(other.key) -> -1
            other.key.isSubKeyOf(key) -> 1
            else -> 0
        }
    }

    override fun toString(): String {
        return "CloudBurstingValue(cronetIsolateGroupTag=$cronetIsolateGroupTag, key=$key)"
    }

}
