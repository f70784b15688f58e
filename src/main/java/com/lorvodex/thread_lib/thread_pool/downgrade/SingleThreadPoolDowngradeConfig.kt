/*
 * Holds the JSON-mapped downgrade settings for one pool: an enable flag, a level decrease, a
 * keep-alive time in seconds and a queue size. The level and keep-alive store negatives as zero,
 * and isValid needs the flag plus both of these to be positive.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.utils.GsonUtils

@RedJsonType
@Keep
open class SingleThreadPoolDowngradeConfig {
    @SerializedName("enable_downgrade")
    var enableDowngrade = false

    @SerializedName("decrease_level_when_downgrade")
    var decreaseLevelWhenDowngrade: Int = 0
        set(value) {
            field = if (value <= 0) 0 else value
        }

    @SerializedName("downgrade_keep_alive_time_in_second")
    var downgradeKeepAliveTimeInSecond = 0L
        set(value) {
            field = if (value <= 0L) 0L else value
        }

    @SerializedName("downgrade_queue_size")
    var downgradeQueueSize = 0

    /**
     * Copies only the level decrease and keep-alive; enableDowngrade stays false, so the copy
     * fails isValid until that flag is set.
     */
    constructor(downgradeConfig: SingleThreadPoolDowngradeConfig) {
        this.decreaseLevelWhenDowngrade = downgradeConfig.decreaseLevelWhenDowngrade
        this.downgradeKeepAliveTimeInSecond = downgradeConfig.downgradeKeepAliveTimeInSecond
    }

    constructor()

    override fun toString(): String {
        // Pretty-prints every field as JSON.
        val gson = GsonUtils.gsonPretty
        return gson.toJson(this, object : TypeToken<SingleThreadPoolDowngradeConfig>() {}.type)
    }

    fun isValid(): Boolean {
        return enableDowngrade &&
                decreaseLevelWhenDowngrade > 0 &&
                downgradeKeepAliveTimeInSecond > 0
    }
}
