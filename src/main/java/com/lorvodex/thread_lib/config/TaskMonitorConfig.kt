/*
 * Holds task-monitoring settings that Gson fills from the JSON keys named by @SerializedName,
 * keeping each default when its key is absent. The minimum app-use time is clamped when it is
 * read. toString renders the per-pool map back to JSON through the shared GsonUtils instance.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.utils.GsonUtils

@RedJsonType
@Keep
class TaskMonitorConfig {

    @SerializedName("monitor_task_ratio")
    var monitorTaskRatio: Float = 0.0f
    /**
     * The getter never returns less than 600: a configured 300 reads as 600, and 900 reads as 900.
     * The field itself still holds the raw value that Gson set.
     */
    @SerializedName("min_app_use_time_in_sec_for_task_monitor")
    var minAppUseTimeInSecForTaskMonitor: Int = 600
        get() = Math.max(600, field) // 10分钟
    @SerializedName("monitor_task_min_run_time")
    var monitorTaskMinRunTime: Int = 10
    @SerializedName("max_monitor_task_num_for_one_thread_pool")
    var maxMonitorTaskNumForOneThreadPool: Int = 500

    @SerializedName("single_pool_task_monitor_config_map")
    // Map<ThreadPoolName, SingleThreadPoolTaskMonitorConfig>
    var singleThreadPoolTaskMonitorConfigMap = hashMapOf<String, SingleThreadPoolTaskMonitorConfig>()

    override fun toString(): String {
        return "TaskMonitorConfig(monitorTaskRatio=$monitorTaskRatio, minAppUseTimeInSecForTaskMonitor=$minAppUseTimeInSecForTaskMonitor, monitorTaskMinRunTime=$monitorTaskMinRunTime, maxMonitorTaskNumForOneThreadPool=$maxMonitorTaskNumForOneThreadPool, singleThreadPoolTaskMonitorConfigMap=${GsonUtils.gson.toJson(singleThreadPoolTaskMonitorConfigMap, object : TypeToken<HashMap<String, SingleThreadPoolTaskMonitorConfig>>() {}.type)})"
    }


}
