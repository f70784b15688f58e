/*
 * Holds boolean toggles that switch individual behaviour changes on or off. @Keep protects the
 * class from removal or renaming by code shrinking, and toString prints every flag.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class BugFix {
    var fixDataZoneLost = true
    var fixAppStateMonitor = true
    var fixRnParamsLost = true
    var fixDataBaseDamagedData = true
    var addGenUuidRetry = true
    var fixExtTableLose = true
    var fixDbUpdate = true
    var repairTrackerTableSwitch = true
    var xstInterceptAtsDoubleWrite = true
    /**
     * This flag and autoTrackerViewTagValueTypeMonitor are the only two that default to false, and
     * the other twelve start true.
     */
    var pointOrderFix = false
    var useNewParentSearch = true
    var interceptExcludeXst = true
    var interceptIllegalPointSwitchToXst = true
    var autoTrackerViewTagValueTypeMonitor = false

    /**
     * Lists all fourteen flags by hand, so a newly added flag is missing from this string until it
     * is written in here.
     */
    override fun toString(): String {
        return "BugFix(fixDataZoneLost=$fixDataZoneLost, fixAppStateMonitor=$fixAppStateMonitor, fixRnParamsLost=$fixRnParamsLost, fixDataBaseDamagedData=$fixDataBaseDamagedData, addGenUuidRetry=$addGenUuidRetry, fixExtTableLose=$fixExtTableLose, fixDbUpdate=$fixDbUpdate, repairTrackerTableSwitch=$repairTrackerTableSwitch, xstInterceptAtsDoubleWrite=$xstInterceptAtsDoubleWrite, pointOrderFix=$pointOrderFix, useNewParentSearch=$useNewParentSearch, interceptExcludeXst=$interceptExcludeXst, interceptIllegalPointSwitchToXst=$interceptIllegalPointSwitchToXst, autoTrackerViewTagValueTypeMonitor=$autoTrackerViewTagValueTypeMonitor)"
    }
}
