/*
 * Holds the top-task monitor settings read from JSON through the Gson field names; by default
 * monitoring is off, the report ratio is zero and the target pool set is empty.
 */
package com.lorvodex.thread_lib.monitor.top_task

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class TopTaskConfig {

    @SerializedName("enable_top_task_monitor")
    var enableTopTaskMonitor = false

    @SerializedName("task_report_ratio")
    var taskReportRatio = 0f

    @SerializedName("target_thread_pool_set")
    var targetThreadPoolSet: HashSet<String> = hashSetOf()

    @SerializedName("max_report_num")
    var maxReportNum = 10

    @SerializedName("min_task_num")
    var minTaskNum = 3

}
