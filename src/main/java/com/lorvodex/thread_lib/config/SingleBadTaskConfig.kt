/*
 * Holds Gson-mapped settings for a task and its thread pool. The getters clamp pool sizes,
 * keep-alive time and queue size into usable ranges, while the stored fields keep whatever was
 * assigned.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
open class SingleBadTaskConfig {
    //核心线程数量
    @SerializedName("core_pool_size")
    var corePoolSize : Int = 0
        get() {
            // Reads at least 1, so the default 0 or a negative value reads as 1.
            return Math.max(1, field)
        }

    //最大线程数量
    @SerializedName("max_pool_size")
    var maxPoolSize : Int = 0
        get() {
            return Math.max(1, field)
        }

    //任务优先级
    @SerializedName("task_priority")
    var taskPriority : Int = 0

    //任务名称
    @SerializedName("task_name")
    var taskName : String = ""

    //线程池名称
    @SerializedName("thread_pool_name")
    var threadPoolName : String = ""

    //线程保活时间
    @SerializedName("keep_alive_time")
    var keepAliveTime : Long = 6L
        get() {
            // Clamps to 1..8: a stored 20 reads as 8, and a stored 0 reads as 1.
            return Math.max(Math.min(field, 8L), 1)
        }

    //队列数量
    @SerializedName("max_queue_size")
    var queueSize : Int = Int.MAX_VALUE
        get() {
            // Reads at least 128; the Int.MAX_VALUE default passes through unchanged.
            return Math.max(128, field)
        }

    @SerializedName("use_substr_match")
    var useSubstrMatch : Boolean = true

}
