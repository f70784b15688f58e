/*
 * Decides whether an outgoing OkHttp request should be dropped while degradeConfig is enabled and
 * the current time is inside its window. shouldDegradeRequest checks the clock first: inside a
 * live period both blacklists apply, otherwise only blackListAllCnyPeriod. shouldDegradeHostPath
 * then adds a hot or cold start time cutoff and matches the request's encoded path under its host.
 * State lives in this singleton, using volatile fields and concurrent collections for reads across
 * threads.
 */
package com.lorvodex.cny

import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * CNY 期间的请求降级管理器
 */
object CnyDegradeManager {
    // 降级配置
    @Volatile
    var degradeConfig: CnyDegradeConfig? = null
    // Gslb丢包配置
    val gslbDegradeBeans: CopyOnWriteArrayList<CnyGslbDegradeBean> = CopyOnWriteArrayList()
    // 接口降级配置
    val serverDegradeMap: ConcurrentHashMap<String, MutableSet<ServerDegradeBean>> = ConcurrentHashMap()

    // 降级开始时间
    @Volatile
    private var degradeStartTime: Long = 0L
    @Volatile
    private var degradeEndTime: Long = 0L;

    private val initialized = AtomicBoolean(false)

    /**
     * 判断当前是否处于降级配置开启的窗口时间
     * 闭区间判断
     */
    fun isDegradeEnabled(): Boolean {
        val nowTime = System.currentTimeMillis()
        // Reads the volatile config once into a local, so a concurrent replacement cannot change
        // it between the enable check and the window comparisons.
        val config = degradeConfig
        if (config != null && config.enable) {
            val time = nowTime
            // The range is closed: with windowStartTime 1000 and windowFinishTime 2000, both 1000
            // and 2000 return true and 2001 returns false.
            return if (time < config.windowStartTime || time > config.windowFinishTime) {
                false
            } else {
                true
            }
        }
        return false
    }

    /**
     * 判断当前是否位于各活动直播时间（开区间判断）
     */
    fun isInNowTimePeriod(): Boolean {
        // Periods only count inside the enabled window, and the !! below relies on this check
        // having seen a non-null config.
        if (!isDegradeEnabled()) return false
        val nowTime = System.currentTimeMillis()
        degradeConfig!!.cnyNowTimePeriods.forEach {
            // The interval is open: a period from 1000 to 2000 matches 1001 through 1999 but not
            // its endpoints, and a default CnyNowTimePeriod never matches.
            if (nowTime > it.startTime && nowTime < it.finishTime) return true
        }
        return false
    }

    /**
     * Returns true on an exact entry or when path starts with any entry, so "/api" also matches
     * "/api/v1"; a null or empty list matches nothing.
     */
    fun matchesPathList(pathList: List<String>?, path: String): Boolean {
        if (pathList.isNullOrEmpty()) return false
        if (pathList.contains(path)) return true
        return pathList.any { path.startsWith(it) }
    }

    /**
     * 判断是否应该降级请求
     * @param request 请求对象
     */
    fun shouldDegradeRequest(request: Request): Boolean {
        val host = request.url().host()
        val path = request.url().encodedPath()
        val nowTime = System.currentTimeMillis()
        // The live period test comes first because a live period already implies an enabled
        // window; the flag passed on adds the now-period blacklist.
        return if (isInNowTimePeriod()) {
            // 处于活动直播时间
            shouldDegradeHostPath(host, path, nowTime, degradeConfig!!, true)
        } else if (isDegradeEnabled()) {
            // 仅处于降级窗口时间
            shouldDegradeHostPath(host, path, nowTime, degradeConfig!!, false)
        } else {
            false
        }
    }

    /**
     * 判断是否应该降级请求
     */
    fun shouldDegradeHostPath(
        host: String,
        path: String,
        now: Long,
        config: CnyDegradeConfig,
        inLiveBroadcast: Boolean
    ): Boolean {

        // The hot branch applies when both timestamps are set and end follows start: requests pass
        // once now exceeds degradeEndTime plus hotLaunchTimeForRequestAbandon. Otherwise the cold
        // branch stops degrading once degradeStartTime plus coldLaunchTimeForRequestAbandon is at
        // or before now, and a degradeStartTime of 0 means no cutoff.
        if (degradeStartTime > 0 && degradeEndTime > degradeStartTime) { // 热启动
            // 已过基础的热启动时间
            if (degradeEndTime + config.hotLaunchTimeForRequestAbandon < now) return false
            // 活动直播期，Host：Key是否位于屏蔽列表，在的话就不发送
            if (inLiveBroadcast) {
                val nowPeriodList = config.blackListNowPeriod[host]
                // The path must appear exactly in the list for this host, unlike the prefix rule
                // in matchesPathList; a host missing from the map gives null and no match.
                if (nowPeriodList?.contains(path) == true) return true
            }
            // 带cny请求，命中降级直接拦截
            val securityList = config.blackListAllCnyPeriod[host]
            if (securityList?.contains(path) == true) return true
            return false
        }

        // 冷启动，基础降级
        if (degradeStartTime > 0 && degradeStartTime + config.coldLaunchTimeForRequestAbandon <= now) return false

        // 活动直播期，Host：Key是否位于屏蔽列表，在的话就不发送
        if (inLiveBroadcast) {
            // Same checks as the hot branch: blackListNowPeriod only during a live period,
            // blackListAllCnyPeriod always.
            val nowPeriodList = config.blackListNowPeriod[host]
            if (nowPeriodList?.contains(path) == true) return true
        }

        // 带cny请求，命中降级直接拦截
        val securityList = config.blackListAllCnyPeriod[host]
        if (securityList?.contains(path) == true) return true
        return false
    }

}
