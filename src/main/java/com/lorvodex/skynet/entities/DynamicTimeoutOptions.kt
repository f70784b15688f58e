package com.lorvodex.skynet.entities

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the settings for dynamic timeouts and serializes them to JSON. The four enable flags are
 * nullable so that an unset flag can be told apart from false. Every other field has a non-null
 * default, and the range fields hold a comma-separated pair kept as one string.
 */
data class DynamicTimeoutOptions (
    val kEnable: Boolean? = null,
    val kTotalTimeoutEnable: Boolean? = null,
    val kConnTimeoutEnable: Boolean? = null,
    val kTtfbTimeoutEnable: Boolean? = null,
    val kTotalBaseTimeout: Int = 45000,
    val kConnBaseTimeout: Int = 10000,
    val kTtfbBaseTimeout: Int = 12000,
    val kRetryConnTimeout: Int = 1000,
    val kRetryTtfbTimeout: Int = 5000,
    val kWmaAlpha: Double = 0.3,
    val kWifiAdjustTime: Int = -2000,
    val kCellularAdjustTime: Int = 0,
    val kConcurrentDelay: Int = 200,
    val kMaxConcurrentCount: Int = 25,
    val kServerProcessTime: Int = 2000,
    val kTotalTimeoutRange: String = "40000,60000",
    val kConnTimeoutRange: String = "8000,12000",
    val kTtfbTimeoutRange: String = "10000,15000",
    val kWhiteUrls: MutableMap<String, String> = HashMap()
){
    /**
     * These are the JSON key names that converToJsonObject writes. They do not always match the
     * property names; for example, kTotalBaseTimeout is written as "total_base_time". Renaming a
     * property does not change its key.
     */
    companion object {
        const val Enable = "enable"
        const val TotalTimeoutEnable = "total_timeout_enable"
        const val ConnTimeoutEnable = "conn_timeout_enable"
        const val TtfbTimeoutEnable = "ttfb_timeout_enable"
        const val TotalBaseTimeout = "total_base_time"
        const val ConnBaseTimeout = "conn_base_time"
        const val TtfbBaseTimeout = "ttfb_base_time"
        const val RetryConnTimeout = "retry_conn_time"
        const val RetryTtfbTimeout = "retry_ttfb_time"
        const val WmaAlpha = "wma_alpha"
        const val WifiAdjustTime = "wifi_adjust_time"
        const val CellularAdjustTime = "cellular_adjust_time"
        const val ConcurrentDelay = "concurrent_delay"
        const val MaxConcurrentCount = "max_concurrent_count"
        const val ServerProcessTime ="server_process_time"
        const val WhiteUrls = "white_urls"
        const val TotalTimeoutRange = "total_timeout_range"
        const val ConnTimeoutRange = "conn_timeout_range"
        const val TtfbTimeoutRange = "ttfb_timeout_range"
    }

    /**
     * JSONObject.put throws when given a NaN or infinite double, so a kWmaAlpha of Double.NaN
     * makes this method fail instead of writing that key.
     */
    @Throws(JSONException::class)
    fun converToJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // A flag is written only when it is non-null. A default instance therefore has no "enable"
        // key at all, and a reader must treat a missing key as unset.
        kEnable?.let { jsonObject.put(Enable, it) }
        kTotalTimeoutEnable?.let { jsonObject.put(TotalTimeoutEnable, it) }
        kConnTimeoutEnable?.let { jsonObject.put(ConnTimeoutEnable, it) }
        kTtfbTimeoutEnable?.let { jsonObject.put(TtfbTimeoutEnable, it) }
        // Non-null fields are always written, even when they hold their defaults, so a default
        // instance still produces total_base_time 45000.
        jsonObject.put(TotalBaseTimeout, kTotalBaseTimeout)
        jsonObject.put(ConnBaseTimeout, kConnBaseTimeout)
        jsonObject.put(TtfbBaseTimeout, kTtfbBaseTimeout)
        jsonObject.put(RetryConnTimeout, kRetryConnTimeout)
        jsonObject.put(RetryTtfbTimeout, kRetryTtfbTimeout)
        jsonObject.put(WmaAlpha, kWmaAlpha)
        jsonObject.put(WifiAdjustTime, kWifiAdjustTime)
        jsonObject.put(CellularAdjustTime, kCellularAdjustTime)
        jsonObject.put(ConcurrentDelay, kConcurrentDelay)
        jsonObject.put(MaxConcurrentCount, kMaxConcurrentCount)
        jsonObject.put(ServerProcessTime, kServerProcessTime)
        // The range strings are not split or checked here, so "40000,60000" is written as a single
        // string value.
        jsonObject.put(TotalTimeoutRange, kTotalTimeoutRange)
        jsonObject.put(ConnTimeoutRange, kConnTimeoutRange)
        jsonObject.put(TtfbTimeoutRange, kTtfbTimeoutRange)
        // The whitelist is copied into a nested object. An empty map still produces an empty
        // "white_urls" object rather than leaving the key out.
        val jObj = JSONObject()
        for ((key, value) in kWhiteUrls) {
            jObj.put(key, value)
        }
        jsonObject.put(WhiteUrls, jObj)
        return jsonObject
    }

}
