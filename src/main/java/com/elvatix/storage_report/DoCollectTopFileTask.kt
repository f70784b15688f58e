/*
 * Collects and merges storage size data like CollectTopFileTask, but without the daily interval
 * check and without clearing afterwards. It then posts a list copy of the merged set to callback
 * on the main thread. The set's largest-first order carries into the list, and callback must be
 * assigned before invoke.
 */
package com.elvatix.storage_report

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import com.elvatix.storage_report.StorageReporter.FileSizeInfo
import java.io.File

class DoCollectTopFileTask protected constructor() : (() -> Unit) {

    lateinit var callback: (List<FileSizeInfo>) -> Unit

    override fun invoke() {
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
                "doCollectTopFile() finish, topFileListBySize.size = ${StorageReporter.topFileListBySize.size}"
            )
        }
        //合并内部处理
        StorageReporter.mergeFileSizeInfos()
        //将TreeSet转为List
        val fileSizeInfoList = mutableListOf<FileSizeInfo>()
        for (item in StorageReporter.mergedFileSizeInfoSet) {
            fileSizeInfoList.add(item)
        }
        //回到主线程回调
        val callback = this.callback
        LightExecutor.mainHandler.post {
            callback.invoke(fileSizeInfoList)
        }
    }
}
