/*
 * Gson-mapped settings for frequent-task monitoring, with each SerializedName as the JSON key.
 * Because every property has a default, the class has a no-arg constructor, so any key missing
 * from the JSON keeps the value set here.
 */
package com.lorvodex.thread_lib.monitor.frequent_task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.thread_lib.config.SinglePoolFrequentTaskConfig
import com.lorvodex.thread_lib.utils.GsonUtils

@Keep
@RedJsonType
class FrequentTaskConfig {

    /**
     * Both ratios are 0f unless a config sets them.
     */
    @SerializedName("overall_monitor_ratio")
    var overallMonitorRatio = 0f

    @SerializedName("default_single_pool_monitor_ratio")
    var defaultSinglePoolMonitorRatio = 0f

    /**
     * 5 * 1000L gives a default window of 5000 ms, which is paired with a default threshold of 10
     * tasks.
     */
    @SerializedName("default_time_window_ms")
    var defaultTimeWindowMs = 5 * 1000L

    @SerializedName("default_task_count_threshold")
    var defaultTaskCountThreshold = 10

    @SerializedName("poll_interval_ms")
    var pollIntervalMs = 1 * 1000L

    @SerializedName("frequent_task_config_map")
    var singlePoolFrequentTaskConfigMap = HashMap<String, SinglePoolFrequentTaskConfig>()

    @SerializedName("target_thread_pool_set")
    var targetThreadPoolSet = HashSet<String>()

    /**
     * Defaults to 1f, while reportSentryRelaRatio below defaults to 0.1f.
     */
    @SerializedName("report_sentry_rela_threshold")
    var reportSentryRelaThreshold = 1f

    @SerializedName("report_sentry_rela_ratio")
    var reportSentryRelaRatio = 0.1f

    override fun toString(): String {
        return GsonUtils.gsonPretty.toJson(this, object: TypeToken<FrequentTaskConfig>(){}.type)
    }
}
