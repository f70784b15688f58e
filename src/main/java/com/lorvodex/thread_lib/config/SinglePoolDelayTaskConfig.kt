/*
 * Holds a single monitor ratio, which is zero unless set.
 */
package com.lorvodex.thread_lib.config

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
open class SinglePoolDelayTaskConfig(
    var monitorRatio: Float = 0f
)
