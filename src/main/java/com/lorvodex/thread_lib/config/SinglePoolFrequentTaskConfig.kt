/*
 * Holds a monitor ratio, a time window and a task count threshold, defaulting to 0, 5000 ms and
 * 10.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
open class SinglePoolFrequentTaskConfig(
    var monitorRatio: Float = 0f,
    var timeWindowMs: Long = 5000L,
    var taskCountThreshold: Int = 10
)
