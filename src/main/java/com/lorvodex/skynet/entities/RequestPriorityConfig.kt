/*
 * Holds request-priority and throttler settings whose JSON keys are fixed by Gson @SerializedName
 * annotations, so the Kotlin property names may differ from the keys. Each field starts with a
 * default set in the class body.
 */
package com.lorvodex.skynet.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
class RequestPriorityConfig {
    @SerializedName("enable")
    var enable = false

    @SerializedName("enable_cancel")
    var enable_cancel = false

    @SerializedName("throttler_enabled")
    var throttlerEnabled = false

    /**
     * This value is read from the key max_wait_time_ms, so it is in milliseconds, with a default
     * of 5000.
     */
    @SerializedName("max_wait_time_ms")
    var max_wait_time = 5000L

    @SerializedName("max_extral_thread_num")
    var max_extral_thread_num = 5

    @SerializedName("normal_max_pool_size")
    var normalMaxPoolSize = 12

    @SerializedName("throttler_url_list")
    var throttlerUrlList: List<String> = ArrayList()

    @SerializedName("throttler_duration")
    var throttlerDuration = 1500L

    @SerializedName("throttler_delay")
    var throttlerDelay = 1500L

    /**
     * Builds a single-line text of the settings, beginning with a space before the class name.
     */
    override fun toString(): String {
        return " RequestPriorityConfig{" +
                "enable=" + enable +
                ", max_wait_time=" + max_wait_time +
                ", max_extral_thread_num=" + max_extral_thread_num +
                ", normalMaxPoolSize=" + normalMaxPoolSize +
                ", throttlerUrlList=" + throttlerUrlList +
                ", throttlerDuration=" + throttlerDuration +
                ", throttlerEnabled=" + throttlerEnabled +
                ", throttlerDelay=" + throttlerDelay +
                '}'
    }
}
