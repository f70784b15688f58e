/*
 * Central data-zone settings whose fields are volatile, so a write on one thread is seen by reads
 * on others. getZone prefers cachedZone and otherwise asks infoProvider, which by default answers
 * "CN" to every query. getZoneHeaders returns nothing for CN; for other zones it hands the zone,
 * the current zone, the active header provider's headers and headerNames to ZoneHeaderCache. A set
 * override header provider takes precedence over the default one.
 */
package com.lorvodex.tracker.util

import android.util.AndroidRuntimeException
import kotlin.jvm.JvmStatic

/**
 * 数据分区管理Api，供外部提供分区信息
 */
object DataZoneController {
    /**
     * 数据分区信息供应Provider
     */
    @Volatile
    var infoProvider : DataZoneInfoProvider = DefaultDataZoneInfoProvider

    /**
     * 主动设置Header，属于较高权限的方案
     */
    @Volatile
    var overrideHeaderProvider : HeaderProvider? = null

    /**
     * 默认Header提供器
     */
    @Volatile
    var defaultHeaderProvider : HeaderProvider? = null

    @Volatile
    var enabled : Boolean = false

    @Volatile
    var headerNames : List<String> = emptyList()

    @Volatile
    var cachedZone : String? = null

    /**
     * 动态Header提供器
     */
    val headerProvider : HeaderProvider?
        get() = overrideHeaderProvider ?: defaultHeaderProvider

    /**
     * 获取数据分区标记，为空则不上传分区信息
     */
    @JvmStatic
    fun getZone() : String {
        // A non-null cachedZone is returned as is, even if empty; only a null cache consults the
        // provider, and an empty answer from it throws.
        var cached = cachedZone
        return cached ?: infoProvider.getZone().ifEmpty { throw AndroidRuntimeException("DataZoneController: DataZoneInfoProvider.getZone() returned null or empty.") }
    }

    @JvmStatic
    fun getZoneHeaders(zone: String): Map<String, String> {
        // CN returns before getZone or any provider is called, so this path cannot throw.
        if (zone == "CN") {
            return emptyMap()
        }
        // Throws when cachedZone is null and the provider returns an empty zone.
        val cachedCurrent = getZone()
        return ZoneHeaderCache.resolveHeaders(
            zone = zone,
            cachedCurrent = cachedCurrent,
            sourceHeaders = headerProvider?.getHeaders(),
            headerNames = headerNames
        )
    }

    /**
     * 获取区域code
     */
    @JvmStatic
    fun getCountryCode() : String {
        return infoProvider.getCountryCode()
    }

    /**
     * 获取数据分区
     */
    @JvmStatic
    fun getRegionCode() : String {
        return infoProvider.getRegionCode()
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * DataZoneInfo信息提供器
     */
    interface DataZoneInfoProvider {
        fun getZone() : String

        fun getRegionCode(): String

        fun getCountryCode(): String
    }

    /**
     * Header信息提供器
     */
    interface HeaderProvider {
        fun getHeaders() : Map<String, String>?
    }

    /**
     * 默认Provider，提供CN，需由外部提供真实分区信息
     */
    private object DefaultDataZoneInfoProvider : DataZoneInfoProvider {
        override fun getZone(): String {
            return "CN"
        }

        override fun getRegionCode(): String {
            return "CN"
        }

        override fun getCountryCode(): String {
            return "CN"
        }
    }
}
