/*
 * Per-folder usage-rate settings matched by normalized path; the default reportRatio of 10000
 * makes every instance report.
 */
package com.elvatix.disk_manager.usage_rate

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

@Keep
class SingleFolderUsageRateStatConfig {
    @Expose
    var reportAllChildFileSet: Boolean = false
    @Expose
    var reportVisitedChildFileSet: Boolean = false
    @Expose
    var normalizedFolderPath: String = ""
    @Expose
    var reportRatio: Int = 10000
}
