/*
 * Records how many files were deleted from one folder and their total size.
 */
package com.elvatix.disk_manager.disk_clean

import androidx.annotation.Keep

@Keep
internal class DeleteUnusedChildFileInfo(
    val folderPath: String,
    val deleteFileNum: Int,
    val deleteFileSize: Long
)
