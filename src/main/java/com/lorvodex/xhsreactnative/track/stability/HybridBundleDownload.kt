/*
 * Holds one record of a hybrid bundle update as an ApmMeasurement: versions, zip size, error data,
 * and start, end and duration times for the download, unzip, patch and whole-update phases. Gson
 * keys match the property names, and every field is nullable, mutable and defaults to an empty
 * string or zero. The measurement name comes from PatchProxy when it reports support, otherwise
 * from a fixed literal.
 */
package com.lorvodex.xhsreactnative.track.stability

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement
import com.lorvodex.robust.PatchProxy

/**
 * Keeps the class and its fields through code shrinking, since Gson reads the fields by
 * reflection.
 */
@Keep
data class HybridBundleDownload(

    @SerializedName("artifactName")
    var artifactName: String? = "",

    @SerializedName("bundleZipSize")
    var bundleZipSize: Long? = 0L,

    @SerializedName("downloadDuration")
    var downloadDuration: Long? = 0L,

    @SerializedName("downloadEndTime")
    var downloadEndTime: Long? = 0L,

    @SerializedName("downloadStartTime")
    var downloadStartTime: Long? = 0L,

    @SerializedName("errorMsg")
    var errorMsg: String? = "",

    @SerializedName("errorType")
    var errorType: Int? = 0,

    @SerializedName("extraInfo")
    var extraInfo: String? = "",

    @SerializedName("originBundleVersion")
    var originBundleVersion: String? = "",

    @SerializedName("patchDuration")
    var patchDuration: Long? = 0L,

    @SerializedName("patchEndTime")
    var patchEndTime: Long? = 0L,

    @SerializedName("patchStartTime")
    var patchStartTime: Long? = 0L,

    @SerializedName("targetBundleVersion")
    var targetBundleVersion: String? = "",

    @SerializedName("unzipDuration")
    var unzipDuration: Long? = 0L,

    @SerializedName("unzipEndTime")
    var unzipEndTime: Long? = 0L,

    @SerializedName("unzipStartTime")
    var unzipStartTime: Long? = 0L,

    @SerializedName("updateDurationTime")
    var updateDurationTime: Long? = 0L,

    @SerializedName("updateEndTime")
    var updateEndTime: Long? = 0L,

    @SerializedName("updateTriggerType")
    var updateTriggerType: Int? = 0,

    @SerializedName("updateType")
    var updateType: Int? = 0,
) : ApmMeasurement {
    override fun getMeasurementName(): String {
        val proxy =
            PatchProxy.proxy0Para(this, HybridBundleDownload::class.java, 68908)
        // Only when the proxy reports support does its result replace the literal name.
        return if (proxy.isSupported) {
            // An unchecked cast, so a non-String result throws ClassCastException here.
            proxy.result as String
        } else {
            "hybridBundleDownload"
        }
    }

}
