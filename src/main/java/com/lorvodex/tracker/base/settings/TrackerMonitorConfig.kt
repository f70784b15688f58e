/*
 * Sampling setting held in Feature.trackerMonitor: disabled by default, with a 0.001 rate kept as
 * a Double and printed by toString.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@Keep
@RedJsonType
class TrackerMonitorConfig {
     var enable:Boolean = false

     var sampleRate:Double = 0.001
    override fun toString(): String {
        return "TrackerMonitorConfig(enable=$enable, sampleRate=$sampleRate)"
    }

}
