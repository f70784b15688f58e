/*
 * Child-listing report for one folder; tryReportFolderChildFileInfo fills in the entry count,
 * summed size and per-entry info after construction.
 */
package com.elvatix.disk_manager.disk_info

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.elvatix.disk_manager.usage_rate.ChildFileBaseInfo

@Keep
class FolderChildFileApmInfo (
    @Expose
    val normalizedFilePath: String
) : IDiskFileApmInfo {
    @Expose
    var fileNum =  0

    @Expose
    var fileSize = 0L

    @Expose
    var allChildFileInfoSet = mutableSetOf<ChildFileBaseInfo>()
}
