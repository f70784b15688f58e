/*
 * Decides whether a time-windowed degrade applies and which URLs it targets, using the cnyConfig
 * fetched through ComponentHolder on every call. The checks nest: getDegradeLevel builds on
 * isDegraded, isDegraded needs isInCnyWindow, and isInCnyWindow needs isCnyEnabled.
 * lastDegradeTime is a public volatile field, and this object only reads it.
 */
package com.lorvodex.download.downloader.utils

import com.lorvodex.download.downloader.internal.ComponentHolder
import java.util.regex.Pattern

object DownloaderCnyDegradeManager {
    
    @JvmField
    @Volatile
    var lastDegradeTime: Long = 0
    
    fun isCnyEnabled(): Boolean {
        return ComponentHolder.instance.cnyConfig.cnyEnabled
    }
    
    fun isInCnyWindow(): Boolean {
        if (!isCnyEnabled()) return false        
        val startTime = ComponentHolder.instance.cnyConfig.peakStartTs
        val endTime = ComponentHolder.instance.cnyConfig.peakEndTs
        
        if (startTime <= 0 || endTime <= 0) return false
        
        // Config bounds are epoch seconds and are compared inclusively, so now = 150000 ms becomes
        // 150, which falls inside 100..200; a bound of 0 or less has already returned false.
        val currentTime = System.currentTimeMillis() / 1000
        return currentTime in startTime..endTime
    }
    
    fun getDegradeTimeMillis(): Long {
        if (!isCnyEnabled()) return 0        
        val degradeTimeSeconds = ComponentHolder.instance.cnyConfig.delaySeconds
        return if (degradeTimeSeconds > 0) degradeTimeSeconds * 1000L else 0
    }
    
    fun matchesDegradePattern(url: String): Boolean {
        if (url.isEmpty()) return false        
        val degradeLinks = ComponentHolder.instance.cnyConfig.blackUrlList
        if (degradeLinks.isEmpty()) return false
        
        for (pattern in degradeLinks) {
            if (matchesPattern(pattern, url)) {
                return true
            }
        }
        return false
    }
    
    fun matchesPattern(pattern: String, url: String): Boolean {
        // 优先做精确匹配，再做正则匹配作为兜底逻辑 
        if (pattern == url) return true      
        // A pattern that fails to compile counts as no match, and the caller's loop goes on to the
        // next pattern; matches() needs the whole URL to fit, not just part of it.
        return try {
            val regex = Pattern.compile(pattern)
            regex.matcher(url).matches()
        } catch (e: Exception) {
            false
        }
    }
    
    fun isDegraded(): Boolean {
        if (!isInCnyWindow()) return false    
        val currentTime = System.currentTimeMillis()
        val degradeTimeMillis = getDegradeTimeMillis()
        
        return if (lastDegradeTime > 0) {
            // With lastDegradeTime 1000 and a 5000 ms delay, this stays true until the clock
            // passes 6000; a time of 0 or less means degraded for the whole window.
            lastDegradeTime + degradeTimeMillis >= currentTime
        } else {
            true
        }
    }
    
    fun getDegradeLevel(): Int {
        return when {
            isDegraded() -> 3      // 降级成功
            isInCnyWindow() -> 2   // 降级条件满足
            isCnyEnabled() -> 1    // 仅开关开启
            else -> 0              // 无需降级
        }
    }
}
