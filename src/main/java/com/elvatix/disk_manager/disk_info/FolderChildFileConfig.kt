/*
 * Per-folder rule: the folder to list, a sampling ratio out of 10000, and the largest entry count
 * that is still reported.
 */
package com.elvatix.disk_manager.disk_info

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class FolderChildFileConfig(
    @Expose
    var normalizedFolderPath: String,
    @Expose
    var reportRatio: Int = 10000,
    /**
     * 最大上报的子文件个数
     */
    @Expose
    var max_report_child_file_count : Int = 200
)
