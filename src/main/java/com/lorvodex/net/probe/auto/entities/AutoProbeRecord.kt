/*
 * Holds the outcome of an automatic probe: lists of hosts, URLs, error messages and weak messages,
 * plus the most recently added host and URL, a running flag and the last probe time. Callers fill
 * it through the add methods and read back counts and latest values. snapshot() returns a separate
 * copy whose lists no longer follow later changes to this record.
 */
package com.lorvodex.net.probe.auto.entities

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 自动探测, 完成后存储结果之用
 */
class AutoProbeRecord(
        var requestType:String =""
) {
    var lastProbeTime: Long = 0L
    private var latestBadURL: String = ""
    private var latestBadHost: String = ""
    private var probeRunning: Boolean = false


    private var hosts = CopyOnWriteArrayList<String>()
    private var urls = CopyOnWriteArrayList<String>()
    private var errorInfo = CopyOnWriteArrayList<String>()
     private var weakInfo = CopyOnWriteArrayList<String>()

    var netChange = -1
    var reason = ""

    /**
     * Appends the host, keeping duplicates, and makes it the value latestHost() returns.
     */
    fun addHost(str: String) {
        hosts.add(str)
        latestBadHost = str
    }

    fun addURL(str: String) {
        urls.add(str)
        latestBadURL = str
    }

    /**
     * Empties only the four lists; the latest host and URL, the running flag, lastProbeTime,
     * netChange and reason keep their values.
     */
    fun clear() {
         weakInfo.clear()
        errorInfo.clear()
        hosts.clear()
        urls.clear()
    }

    /**
     * 返回自身的一个副本
     */
    @Synchronized
    fun snapshot(): AutoProbeRecord {
        val r = AutoProbeRecord()
        r.requestType = requestType
        r.lastProbeTime = lastProbeTime
        r.latestBadURL = latestBadURL
        r.latestBadHost = latestBadHost
        r.probeRunning=probeRunning

        // Each list is copied into a new one, so later add or clear calls on this record leave the
        // snapshot unchanged.
        r.hosts = CopyOnWriteArrayList(hosts)
        r.urls = CopyOnWriteArrayList(urls)
        r.errorInfo = CopyOnWriteArrayList(errorInfo)
        r.weakInfo = CopyOnWriteArrayList(weakInfo)
        return r

    }

    fun addErrorMessage(msg: String) {
        errorInfo.add(msg)
    }

    fun addWeakMessage(msg: String) {
        weakInfo.add(msg)
    }

    fun errorCount(): Int {
        return errorInfo.size
    }

    fun isProbeRunning(): Boolean {
        return probeRunning
    }

    fun latestHost(): String {
        return latestBadHost

    }

    fun latestURL(): String {
        return latestBadURL
    }

    fun setProbeRunning(running: Boolean) {
        probeRunning = running
    }

    fun updateLastProbeTime() {
        lastProbeTime = System.currentTimeMillis()
    }

    fun weakCount(): Int {
        return weakInfo.size
    }
}
