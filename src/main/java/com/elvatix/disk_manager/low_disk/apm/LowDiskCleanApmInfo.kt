/*
 * Carries the figures for one low-disk clean: the sizes cleaned, the duration, the interval and
 * free space before and after. Every field starts at -1, and reset puts all seven back to -1, so a
 * reused instance keeps nothing from the previous clean.
 */
package com.elvatix.disk_manager.low_disk.apm

import androidx.annotation.Keep

@Keep
class LowDiskCleanApmInfo {

    /**
     * 清理的总文件大小
     */
    var totalCleanedSize: Long = -1L
    /**
     * 深度清理流程时长
     */
    var deepCleanDuration: Int = -1
    /**
     * 触发清理事件 与 上次清理事件的间隔
     */
    var cleanInterval: Int = -1
    /**
     * 清理前设备剩余空间
     */
    var deviceLeftDiskSizeBeforeClean: Long = -1L
    /**
     * 清理后设备剩余空间
     */
    var deviceLeftDiskSizeAfterClean: Long = -1L

    /**
     * fresco清理大小
     */
    var frescoCleanedSize: Long = -1L

    /**
     * rescache清理大小
     */
    var rescacheCleanedSize: Long = -1L


    fun reset() {
        totalCleanedSize = -1L
        deepCleanDuration = -1
        cleanInterval = -1
        deviceLeftDiskSizeBeforeClean = -1L
        deviceLeftDiskSizeAfterClean = -1L

        frescoCleanedSize = -1L
        rescacheCleanedSize = -1L
    }

}
