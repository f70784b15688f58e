/*
 * Immutable record of one cleaned folder's path, its size in bytes and its file count.
 */
package com.elvatix.disk_manager.low_disk.apm

import androidx.annotation.Keep

@Keep
class LowDiskCleanedFolderInfo(val normalizedFilePath: String, val fileSizeInByte: Long, val fileNum: Int) {


}
