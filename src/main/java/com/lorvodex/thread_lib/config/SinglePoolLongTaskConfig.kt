/*
 * Holds a monitor ratio and a long-task threshold in milliseconds, both zero by default.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
open class SinglePoolLongTaskConfig(
    var monitorRatio: Float = 0f,
    var longTaskThresholdMs: Long = 0L
)
