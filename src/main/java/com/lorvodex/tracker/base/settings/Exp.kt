/*
 * Holds three boolean switches for queue, database and network monitoring, all false by default,
 * and a toString that prints each one.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class Exp {
    var queueMonitorEnable = false
    var dbMonitorEnable = false
    var networkMonitorEnable = false

    override fun toString(): String {
        return "Exp(queueMonitorEnable=$queueMonitorEnable, dbMonitorEnable=$dbMonitorEnable, networkMonitorEnable=$networkMonitorEnable)"
    }
}
