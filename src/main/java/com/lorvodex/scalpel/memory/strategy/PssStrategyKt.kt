/*
 * Extension deciding whether the device counts as low end, meaning its device level value is 2 or
 * less; a null receiver gives false.
 */
@file:JvmName("PssStrategyKt")

package com.lorvodex.scalpel.memory.strategy

import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.devicelevel.DeviceLevelUtils

fun DeviceLevelUtils?.isLowEndDevice(): Boolean {
    if (this == null) {
        return false
    }
    ScalpelLogger
        .log("deviceLevelV2 " + DeviceLevelUtils.getDeviceLevel(XYUtilsCenter.getApp()).level)
    // Queries the device level again after the log line rather than reusing the logged value.
    return DeviceLevelUtils.getDeviceLevel(XYUtilsCenter.getApp()).level.value <= 2
}
