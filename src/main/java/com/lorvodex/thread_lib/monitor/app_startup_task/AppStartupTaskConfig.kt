/*
 * Startup task recording settings, mapped from JSON keys by Gson. Without arguments the instance
 * is disabled, samples at 1000 and has a zero cost threshold.
 */
package com.lorvodex.thread_lib.monitor.app_startup_task

import com.google.gson.annotations.SerializedName

data class AppStartupTaskConfig(
    @SerializedName("enable")
    val enable: Boolean = false,

    @SerializedName("fs_after_time")
    val fsAfterTime: Int = 0,

    @SerializedName("sample")
    val sample: Int = 1000,

    @SerializedName("batch_count")
    private val batchCount: Int = 100,

    @SerializedName("cost_threshold")
    val costThreshold: Int = 0,
)
