/*
 * Holds task-monitor thresholds: max run time 10000, average run time 1000 and task count 5 by
 * default. toString lists all three.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
open class SingleThreadPoolTaskMonitorConfig {
    @SerializedName("min_max_task_run_time")
    var minMaxTaskRunTime: Int = 10 * 1000

    @SerializedName("min_avg_task_run_time")
    var minAvgTaskRunTime: Int = 1 * 1000

    @SerializedName("min_task_num")
    var minTaskNum: Int = 5

    override fun toString(): String {
        return "SingleThreadPoolTaskMonitorConfig(minMaxTaskRunTime=$minMaxTaskRunTime, minAvgTaskRunTime=$minAvgTaskRunTime, minTaskNum=$minTaskNum)"
    }
}
