/*
 * Gson-mapped settings for how often thread-pool and thread counts are reported and how often the
 * common periodic task runs, each defaulting when its key is absent.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ThreadLibConfig {

    @SerializedName("threadpool_apm_ratio")
    // 线程池数量上报比例
    var threadPoolApmRatio: Int = 1 // 1/1
    @SerializedName("thread_apm_ratio")
    // 线程数量上报比例
    var threadApmRatio: Int = 10 // 1/10
    @SerializedName("common_task_period_in_second")
    var commonTaskPeriodInSecond: Int = 10 // 默认10s运行一次
}
