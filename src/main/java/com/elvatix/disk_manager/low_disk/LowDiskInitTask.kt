/*
 * Runs the low-disk startup sequence. It stamps the install time once and parses the config string
 * into LowDiskManager. Only if that parse turned low-disk mode on with a valid config does it load
 * the saved visit history and hand LowDiskInitTryClean to LightExecutor. loadLowDiskConfig must
 * run first, because it sets both lowDiskEnabled and config.
 */
package com.elvatix.disk_manager.low_disk

import com.lorvodex.thread_lib.task.TaskType
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils

internal class LowDiskInitTask(val configStr: String) : Function0<Unit> {
    override operator fun invoke() {
        // A stored 0 means no install time has been recorded, so the first run writes the current
        // time and later runs keep it.
        if (XhsDiskManager.xhsDiskSp.getLong("key_install_time_ms", 0) == 0L) {
            XhsDiskManager.xhsDiskSp.edit().putLong("key_install_time_ms", System.currentTimeMillis()).commit()
        }
        val startTime = System.currentTimeMillis()
        LowDiskManager.loadLowDiskConfig(configStr)
        if (XYUtilsCenter.isDebug) {
            if (LowDiskManager.config.today_diff != 0) {
                DiskCacheUtils.dayOffset = LowDiskManager.config.today_diff
            }
        }
        if (LowDiskManager.lowDiskEnabled) {
            if (!LowDiskManager.config.isValid()) {
                DiskCacheLog.logDebugWithTag("XhsDiskManager", "LowDiskManager.init(), lowDiskConfig.isValid()为false，直接返回")
                return
            }
            LowDiskManager.initData()
            LightExecutor.executeWhenAppBgForever("tryCleanForLowDisk", TaskType.IMMEDIATE, LowDiskInitTryClean)
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebugWithTag("XhsDiskManager", "低磁盘模式初始化耗时为 ${System.currentTimeMillis() - startTime} ms")
            }
        }
    }
}
