/*
 * Reports the cleaned size and paths, which cleanedFilePath2Str joins into one string via
 * DiskCacheUtils.
 */
package com.elvatix.disk_manager.disk_clean

import androidx.annotation.Keep
import com.elvatix.diskcache.utils.DiskCacheUtils

@Keep
class DiskCleanInfo(val totalCleanedSize: Long, val cleanedFileList: List<String>) {
    fun cleanedFilePath2Str(): String = DiskCacheUtils.joinCollection(cleanedFileList)
}
