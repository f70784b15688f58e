package com.lorvodex.thread_lib.monitor.long_task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.config.SinglePoolLongTaskConfig
import com.lorvodex.thread_lib.utils.GsonUtils

@RedJsonType
@Keep
class LongTaskConfig {
    /**
     * Sampling ratio used when a pool has no entry in singlePoolLongTaskConfigMap.
     */
    @SerializedName("default_monitor_ratio")
    var defaultMonitorRatio: Float = 0f

    /**
     * Long task's threshold, if the execution duration exceed this value, it will be reported.
     */
    @SerializedName("default_long_task_threshold_ms")
    var defaultLongTashThresholdMs: Long = 5000

    /**
     * If the config exist in map, it will overload default_xxx config items.
     */
    @SerializedName("long_task_config_map")
    var singlePoolLongTaskConfigMap: HashMap<String, SinglePoolLongTaskConfig> = HashMap()

    /**
     * Only task that created from or will execute in the thread pools in this set will be monitored.
     */
    @SerializedName("target_thread_pool_set")
    var targetThreadPoolSet: HashSet<String> = HashSet()

    @SerializedName("report_sentry_rela_threshold")
    var reportSentryRelaThreshold: Float = 5f

    @SerializedName("report_sentry_rela_ratio")
    var reportSentryRelaRatio: Float = 0.1f
    override fun toString(): String {
        return GsonUtils.gsonPretty.toJson(this, object : TypeToken<LongTaskConfig?>() {}.type)
    }
}
