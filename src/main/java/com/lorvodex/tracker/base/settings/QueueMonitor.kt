/*
 * Groups the queue-blocking thresholds held in Feature.queueMonitor: an overload count of 100, a
 * check interval of 5, and light and heavy levels of 2 and 12, none of them range-checked.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
class QueueMonitor {
    var queueOverloadThreshold: Int = 100
    var checkInterval:Int = 5
    var lightOverloadThreshold:Int = 2
    var heavyOverloadThreshold:Int = 12

    override fun toString(): String {
        return "QueueMonitor(queueOverloadThreshold=$queueOverloadThreshold" +
                ",checkInterval=$checkInterval" +
                ",lightOverloadThreshold=$lightOverloadThreshold" +
                ",heavyOverloadThreshold=$heavyOverloadThreshold)"
    }
}
