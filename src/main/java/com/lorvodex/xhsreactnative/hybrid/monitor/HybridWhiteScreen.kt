/*
 * Holds one hybrid white-screen measurement as a data class that Gson serializes and that reports
 * itself as an ApmMeasurement. Every field has a default (empty string or zero), so the class can
 * be built with no arguments. errorType and content have no @SerializedName, so Gson uses their
 * property names as JSON keys.
 */
package com.lorvodex.xhsreactnative.hybrid.monitor

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class HybridWhiteScreen(@SerializedName("containerType") var containerType: String? = "",
                             @SerializedName("containerSubType") var containerSubType: String? = "",
                             @SerializedName("imageUrl") var imageUrl: String? = "",
                             @SerializedName("type") var type: Int? = 0,
                             @SerializedName("time") var time: Long? = 0,
                             @SerializedName("ratio") var ratio: Int? = 0,
                             @SerializedName("isSpa") var isSpa: Int? = 0,
                             @SerializedName("captureDuration") var captureDuration: Long? = 0,
                             @SerializedName("parseDuration") var parseDuration: Long? = 0,
                             @SerializedName("extraInfo") var extraInfo: String? = "",
                             var errorType: String? = "",
                             var content: String? = "",
                             @SerializedName("nodeCheck") var nodeCheck: Int = 0,
                             @SerializedName("nodeList") var nodeList: String = ""): ApmMeasurement {
    /**
     * Returns the same fixed name for every instance, whatever its field values.
     */
    override fun getMeasurementName():String {
        return "hybridWhiteScreen"
    }
}
