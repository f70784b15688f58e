/*
 * Carries the eight string fields copied from a HybridRnInternalBundleUsage at track time,
 * reported under the fixed measurement name hybridRnInternalBundleUsage. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class HybridRnInternalBundleUsageData(
    var isInternal: String? = "",
    var is7z: String? = "",
    var success: String? = "",
    var errorMsg: String? = "",
    var moduleName: String? = "",
    var moduleVersion: String? = "",
    var preloadStatus: String? = "",
    var downloadStatusUpdated: String? = ""
) : ApmMeasurement {
    override fun getMeasurementName(): String {
        return "hybridRnInternalBundleUsage"
    }
}
