/*
 * Gson-mapped settings for reporting delayed tasks. Each SerializedName is the JSON key, and until
 * a parsed config replaces this object, the defaults mean disabled, a 0f ratio and empty
 * collections.
 */
package com.lorvodex.thread_lib.monitor.delay_task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.config.SinglePoolDelayTaskConfig
import com.lorvodex.thread_lib.utils.GsonUtils

/**
 * DelayTaskConfig
 *          延时任务上报配置
 **/
@Keep
@RedJsonType
class DelayTaskConfig {
    @SerializedName("enable")
    var enable = false

    /**
     * Sampling ratio for any pool that has no entry in singlePoolDelayTaskConfigMap.
     */
    @SerializedName("default_monitor_ratio")
    var defaultMonitorRatio = 0f

    @SerializedName("delay_task_config_map")
    var singlePoolDelayTaskConfigMap = HashMap<String, SinglePoolDelayTaskConfig>()

    /**
     * A delayed task is reported only if its pool name is in this set.
     */
    @SerializedName("target_thread_pool_set")
    var targetThreadPoolSet = HashSet<String>()

    override fun toString(): String {
        return GsonUtils.gsonPretty.toJson(this, object: TypeToken<DelayTaskConfig>(){}.type)
    }
}
