/*
 * Scans internal and external storage for oversized files and folders, at most once a day per
 * report mode, then merges what it finds and hands it out. A run first checks the saved
 * last-report time. It then walks both roots with StorageReporter.collectFileSize and merges the
 * results into the shared sorted set. Next it calls callback while that set is still filled, gives
 * each registered size callback its own copy, and finally clears the shared data. callback is
 * lateinit and must be assigned before invoke.
 */
package com.elvatix.storage_report

import com.lorvodex.utils.XYUtilsCenter
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File
import java.util.TreeSet

class CollectTopFileTask protected constructor() : (() -> Unit) {

    lateinit var callback: () -> Unit

    override fun invoke() {
        // The key depends on the report mode; with no stored time the check passes, so a first run
        // always proceeds.
        if (!StorageReporter.checkReportTimeInterval(
                if (StorageReporter.isSampleReportMode) StorageReporter.KEY_LAST_REPORT_TIME_IN_MS_FOR_SAMPLE
                else StorageReporter.KEY_LAST_REPORT_TIME_IN_MS_FOR_LARGE_STORAGE
            )
        ) {
            DiskCacheLog.logDebugWithTag(
                StorageReporter.TAG,
                "collectTopFile, 0, 间隔时间不超过1天，不上报"
            )
            return
        }
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                StorageReporter.TAG,
                "collectTopFile(), 1, internalBasePath = ${DiskCacheUtils.internalRootPath}, " +
                        "externalBasePath = ${DiskCacheUtils.externalRootPath}"
            )
        }
        StorageReporter.collectFileSize(
            File(DiskCacheUtils.internalRootPath), false,
            StorageReporter.storageReportConfig.minFolderSizeForReportInM,
            StorageReporter.storageReportConfig.minFileSizeForReportInM
        )
        StorageReporter.collectFileSize(
            File(DiskCacheUtils.externalRootPath), true,
            StorageReporter.storageReportConfig.minFolderSizeForReportInM,
            StorageReporter.storageReportConfig.minFileSizeForReportInM
        )
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                StorageReporter.TAG,
                "collectTopFile(), 2, topFileListBySize.size = ${StorageReporter.topFileListBySize.size}"
            )
        }
        StorageReporter.mergeFileSizeInfos()
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag(
                StorageReporter.TAG,
                "collectTopFile(), 3, mergedFileSizeInfoSet.size = ${StorageReporter.mergedFileSizeInfoSet.size}"
            )
        }
        for (item in StorageReporter.mergedFileSizeInfoSet) {
            DiskCacheLog.logInfoWithTag(StorageReporter.TAG, "$item")
        }
        // Runs before the copy and the clear, so a callback such as one calling
        // StorageReporter.reportStorageApm still sees the filled mergedFileSizeInfoSet.
        callback.invoke()
        //拷贝一份传给回调
        val fileSizeInfoSet = TreeSet(StorageReporter.mergedFileSizeInfoSet)
        for (item in StorageReporter.fileSizeCallbackList) {
            item.invoke(fileSizeInfoSet)
        }
        //完成最后一次收集后执行清除逻辑
        StorageReporter.clearCollectedData()
    }
}
