/*
 * Per-job requirements for ScalpelScheduler: a null field is not checked, and a set value must
 * equal the scheduler's matching flag.
 */
package com.lorvodex.scalpel

class ScheduleCondition {
    var isNetworkConnected: Boolean? = null
    var isBatteryLow: Boolean? = null
    var isStorageLow: Boolean? = null
    var isCpuIdle: Boolean? = null
    var isMemoryLow: Boolean? = null

    class Builder {

    }

    override fun toString(): String {
        return "ScheduleSpec(isNetworkConnected=$isNetworkConnected, isBatteryLow=$isBatteryLow, " +
                "isStorageLow=$isStorageLow, isCpuIdle=$isCpuIdle)"
    }

}
