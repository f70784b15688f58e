/*
 * Per-file sampling rule: a relative path plus a report ratio out of 10000.
 */
package com.elvatix.disk_manager.disk_info

import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
class FileCreateStackConfig(
    @Expose
    var relativeFilePath: String,
    @Expose
    var reportRatio: Int = 10000,
)
