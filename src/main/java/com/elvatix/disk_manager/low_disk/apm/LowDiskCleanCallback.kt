/*
 * Defines a cleaning step: onPrepareClean prepares from the config, and cleanAndMeasure cleans and
 * returns the change in disk space.
 */
package com.elvatix.disk_manager.low_disk.apm

import com.elvatix.disk_manager.low_disk.LowDiskConfig

interface LowDiskCleanCallback {

    /**
     *  用于清理前置的初始化
     */
    fun onPrepareClean(config: LowDiskConfig)

    /**
     *
     * @return Long 返回值表示磁盘空间的改变
     */
    fun cleanAndMeasure(config: LowDiskConfig): Long

}
