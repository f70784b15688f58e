/*
 * Deletes configured unused files and directories, and merges experiment config lists into the
 * main config held on XhsDiskManager. fillMissingConfigLists swaps null lists for empty ones, and
 * mergeExpConfig then appends the experiment lists. autoCleanUnusedFile later reads the merged
 * unusedFileList and blackList, so the two setup calls must run first. extraUnusedFiles is a
 * shared mutable list whose paths are cleaned along with the configured ones.
 */
package com.elvatix.disk_manager.disk_clean

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.elvatix.disk_manager.XhsDiskManager
import com.elvatix.diskcache.utils.DiskCacheLog
import com.elvatix.diskcache.utils.DiskCacheUtils
import java.io.File

internal object DiskCleanManager {
    /**
     * Appended to the configured paths at clean time and filtered by the same blackList.
     */
    val extraUnusedFiles: MutableList<String> = ArrayList()

    fun autoCleanUnusedFile(diskCleanCallback: (DiskCleanInfo) -> Unit) {
        if (XYUtilsCenter.isDebug) {
            DiskCacheLog.logDebugWithTag("XhsDiskManager", "autoCleanUnusedFile(), 1")
        }
        try {
            // Despite its name, this collects the paths whose delete call succeeded, and it is
            // what the callback receives.
            val blackList: MutableList<String> =
                ArrayList()
            val unusedFileList: MutableList<String> =
                ArrayList()
            unusedFileList.addAll(XhsDiskManager.diskCleanConfig!!.unusedFileList)
            unusedFileList.addAll(extraUnusedFiles)
            if (XhsDiskManager.diskCleanConfig!!.blackList.size > 0) {
                // Drops every path listed in the config blackList; for example, unused [a, b, a]
                // with blackList [a] leaves [b].
                unusedFileList.removeAll { item -> XhsDiskManager.diskCleanConfig!!.blackList.contains(item) }
            }
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebugWithTag(
                    "XhsDiskManager",
                    "autoCleanUnusedFile(), 2, unusedFileList.size = " + unusedFileList.size
                )
            }
            var totalCleanedFileSize = 0L
            for (path in unusedFileList) {
                val absolutePath = DiskCacheUtils.toAbsolutePath(path)
                val file = File(absolutePath)
                if (file.exists()) {
                    if (file.isDirectory) {
                        // Sizes are read before deleting and counted whether or not the delete
                        // call returns true.
                        totalCleanedFileSize += FileUtils.getDirLength(file)
                        if (FileUtils.deleteFilesInDir(file)) {
                            blackList.add(path)
                        }
                    } else {
                        totalCleanedFileSize += FileUtils.getFileLength(file)
                        if (FileUtils.deleteSingleFile(file)) {
                            blackList.add(path)
                        }
                    }
                    if (XYUtilsCenter.isDebug) {
                        DiskCacheLog.logDebugWithTag(
                            "XhsDiskManager",
                            "autoCleanUnusedFile, 3, delete unused file: " + absolutePath
                        )
                    }
                }
            }
            if (XYUtilsCenter.isDebug) {
                DiskCacheLog.logDebugWithTag(
                    "XhsDiskManager",
                    "autoCleanUnusedFile, 4, totalCleanedSize = " + totalCleanedFileSize + ", cleanedFileList.size = " + blackList.size
                )
            }
            // The callback fires only when bytes were counted and at least one delete succeeded;
            // deleting only empty files gives a total of 0 and no callback.
            if (totalCleanedFileSize > 0 && blackList.size > 0) {
                val diskCleanInfo = DiskCleanInfo(totalCleanedFileSize, blackList)
                diskCleanCallback(diskCleanInfo)
            }
        } catch (throwable: Throwable) {
            // Any exception ends the loop silently, so deletions made before it are not reported.
            throwable.printStackTrace()
        }
    }

    fun fillMissingConfigLists() {
        // Without a main config there is nothing to fill.
        if (XhsDiskManager.diskCleanConfig == null) {
            return
        }
        if (XhsDiskManager.diskCleanConfig!!.diskCacheFolderList == null) {
            XhsDiskManager.diskCleanConfig!!.diskCacheFolderList = ArrayList()
        }
        if (XhsDiskManager.diskCleanConfig!!.blackList == null) {
            XhsDiskManager.diskCleanConfig!!.blackList = ArrayList()
        }
        if (XhsDiskManager.diskCleanConfig!!.unusedFileList == null) {
            XhsDiskManager.diskCleanConfig!!.unusedFileList =
                ArrayList()
        }
    }

    fun mergeExpConfig() {
        // This uses equals, so an experiment config equal to the default is not merged.
        if (XhsDiskManager.diskCleanConfigForExp == XhsDiskManager.defaultCleanConfig) {
            return
        }
        // Appends without removing duplicates; main blackList [x] merged with experiment [x] gives
        // [x, x].
        XhsDiskManager.diskCleanConfigForExp?.blackList?.let {
            XhsDiskManager.diskCleanConfig!!.blackList.addAll(it)
        }
        XhsDiskManager.diskCleanConfigForExp?.unusedFileList?.let {
            XhsDiskManager.diskCleanConfig!!.unusedFileList.addAll(it)
        }
        XhsDiskManager.diskCleanConfigForExp?.diskCacheFolderList?.let {
            XhsDiskManager.diskCleanConfig!!.diskCacheFolderList.addAll(it)
        }
    }
}
