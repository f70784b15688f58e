/*
 * Sends one timing event for the first config read it is told about, carrying the key, the method,
 * the milliseconds elapsed since startTime, and bootOptEnable as 1 or 0.
 */
package com.lorvodex.configcenter.boot

import com.lorvodex.configcenter.util.trackEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Boot配置读取打点工具
 * 功能：统计首次访问配置耗时、配置Key、状态打点
 */
class BootConfigFirstAccessLogger(private val isMainProcess: Boolean, val bootOptEnable: Boolean) {

    private val firstAccessFlag = AtomicBoolean(false)

    /**
     * 是否为主进程
     */
    fun isMainProcess(): Boolean = isMainProcess

    /**
     * 记录首次访问配置的耗时
     * @param key 配置键名
     * @param startTime 开始时间戳
     * @param method 调用方法名 (getInt/getString/getBoolean)
     * @param isMainThread 是否在主线程调用
     */
    fun logIfFirstAccess(
        key: String,
        startTime: Long,
        method: String,
        isMainThread: Boolean
    ) {
        // The flag is claimed atomically before the process check, so in a non-main process the
        // first call still uses it up and no later call reports either.
        if (!firstAccessFlag.compareAndSet(false, true)) {
            return  // 不是首次访问
        }
        if (!isMainProcess()) return

        // The result is only a duration if startTime also came from System.currentTimeMillis; for
        // example, 1000 and 1042 give 42.
        val duration = System.currentTimeMillis() - startTime

        trackEvent("config_boot_first_access") {
            putString("key", key)
            putString("method", method)
            putLong("duration", duration)
            putInt("bootOptEnable", if (bootOptEnable) 1 else 0)
        }
    }

}
