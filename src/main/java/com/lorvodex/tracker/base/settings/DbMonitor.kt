/*
 * Holds a single database threshold setting that defaults to 1000, with a toString that prints it.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class DbMonitor {
    var dbOverloadThreshold = 1000

    override fun toString(): String {
        return "DbMonitor(dbOverloadThreshold=$dbOverloadThreshold)"
    }
}
