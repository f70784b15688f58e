/*
 * Caches the device's IPv4 address and its set of IPv6 addresses as raw bytes, and refreshes them
 * on a single background thread. Callers ask for a refresh through scheduleRefresh. It queues
 * fetchAddresses on the executor, or runs it inline if submission throws. fetchAddresses skips any
 * call within 500 ms of the last one, then swaps new values into the fields that the getters
 * return. networkCallbackRegistered is read by the foreground observer to decide whether to
 * refresh.
 */
package com.lorvodex.smarttracking.util

import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.NetworkUtils
import com.google.protobuf.ByteString
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 *
 * Description  : ip工具类.
 *
 */
object IPUtils {
    private var ipv4Address: String = ""
    /**
     * Replaced with a new set on each successful refresh rather than modified in place.
     */
    private var ipv6Addresses: HashSet<ByteString> = HashSet()
    private var lastRefreshTime: Long = 0
    private var executor: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    val networkCallbackRegistered = AtomicBoolean(false)
    val ipRefreshing = AtomicBoolean(false)

    @JvmStatic
    fun getIpv4Address(): String = ipv4Address

    @JvmStatic
    fun getIpv6Addresses(): HashSet<ByteString> = ipv6Addresses

    private fun runRefresh() {
        fetchAddresses()
    }

    /**
     * 获取 IPv4 和 IPv6 地址
     */
    @TryCatchReviewed
    private fun fetchAddresses() {
        // 500ms 内只刷新一次
        synchronized(this) {
            // Example: last refresh at 1000 ms, call at 1300 ms gives 300 < 500 and returns; a
            // call at 1500 ms proceeds. The timestamp is set before fetching, so a failed fetch
            // still blocks calls for 500 ms.
            if (System.currentTimeMillis() - lastRefreshTime < 500L) {
                return
            }
            lastRefreshTime = System.currentTimeMillis()
        }

        try {
            val newIpv4Address = NetworkUtils.getIpAddress(true)
            val newIpv6Addresses = HashSet<ByteString>()
            for (ipv6Address in NetworkUtils.getIpv6Addresses()) {
                try {
                    // An unparsable entry is logged and skipped without stopping the others.
                    val ipv6Bytes = InetAddress.getByName(ipv6Address).address
                    newIpv6Addresses.add(ByteString.copyFrom(ipv6Bytes))
                } catch (e: Exception) {
                    TLogger.errorWithMessage("IPUtils", "Error processing IPV6 address: $ipv6Address", e)
                }
            }

            // Both fields are assigned only after every lookup above returns, so an exception
            // leaves the previous values in place.
            ipv4Address = newIpv4Address
            ipv6Addresses = newIpv6Addresses
        } catch (e: Throwable) {
            TLogger.errorWithMessage("IPUtils", "Error fetching addresses", e)
        }
    }

    /**
     * 并发刷新IP而不阻塞调用线程
     */
    @TryCatchReviewed
    fun scheduleRefresh() {
        try {
            // The pool has one thread, so queued refreshes run one after another.
            executor.execute { runRefresh() }
        } catch (e: Exception) {
            TLogger.errorWithMessage("IPUtils", "Failed to submit refresh IP task to executor", e)
            // 提交失败, 直接执行一次刷新
            fetchAddresses()
        }
    }
}
