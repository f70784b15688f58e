/*
 * Background work: once ByteHook is ready, it stores today's visited folders and then tries a
 * low-disk clean; errors are rethrown in debug builds and only printed in release.
 */
package com.elvatix.disk_manager.low_disk

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheLog

internal object LowDiskInitTryClean : Function0<Unit> {
    override operator fun invoke() {
        try {
            if (XYUtilsCenter.isDebug) {
                Log.d("XhsDiskManager", "App进入后台")
            }

            if (!XhsDiskManager.byteHookInitFinish) { // ByteHook 未初始化完成时不清理
                return
            }

            val startTime = System.currentTimeMillis()
            // Saving first adds today's visited folders to allVisitedFolderSet, so the clean that
            // follows skips them.
            LowDiskManager.saveTodayVisitedFolderInfo()
            LowDiskManager.tryCleanWhenLowDisk()
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebugWithTag("XhsDiskManager", "低磁盘模式切后台耗时为 ${System.currentTimeMillis() - startTime} ms")
            }
        } catch (e: Throwable) {
            if (XYUtilsCenter.isDebug) {
                throw e
            }
            e.printStackTrace()
        }
    }
}
