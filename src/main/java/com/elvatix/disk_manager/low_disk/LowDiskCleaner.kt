/*
 * Shrinks the resource cache folder toward a limit given in megabytes. It measures the folder,
 * returns 0 when the limit is not positive or the folder already fits, and otherwise asks the disk
 * cache entry found for that path, if any, to trim its LRU cache by size. The return value comes
 * from the size measured before trimming, whether or not an entry was found.
 */
package com.elvatix.disk_manager.low_disk

import android.util.Log
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.FileUtils
import com.elvatix.diskcache.DiskCacheManager
import com.elvatix.diskcache.utils.DiskCacheUtils

object LowDiskCleaner {

    /**
     *
     *  @return  清理前超出目标大小的字节数
     */
    fun trimResCacheFolder(targetSizeInMB: Int): Long {
        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskCleaner.trimResCacheFolder(), 1, targetSizeInMB = ${targetSizeInMB}")
        }

        if (targetSizeInMB <= 0) {
            return 0L
        }

        //目标大小，单位字节
        val targetCloneSizeInByte = targetSizeInMB * 1048576L

        val resCachePath = "externalRoot/files/rescache"
        val rescacheFolderRealPath = DiskCacheUtils.toAbsolutePath(resCachePath)


        //清理前目录大小
        val folder_size_before_clean = FileUtils.getDirLengthPath(rescacheFolderRealPath)

        if (XYUtilsCenter.isDebug) {
            Log.d("XhsDiskManager", "LowDiskCleaner.trimResCacheFolder(), 2, sizeBeforeClean = ${folder_size_before_clean}")
        }


        if (folder_size_before_clean <= targetCloneSizeInByte) {
            return 0L
        }


        val diskCacheEntry = DiskCacheManager.getEntryByPath(rescacheFolderRealPath)

        diskCacheEntry?.diskLruCache?.trimCacheBySize(targetSizeInMB)


        // For example, a limit of 80 and a 100 MiB folder return 20 × 1048576 = 20971520 bytes.
        return folder_size_before_clean - targetCloneSizeInByte
    }


}
