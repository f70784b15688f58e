/*
 * Holds one page's paint-timing metrics as a mutable record that Gson maps to and from JSON:
 * contentful-paint times, cache-hit flags, per-phase start and end marks, server-side-rendering
 * figures and details of the largest-content element. Each property's JSON key is fixed by its
 * SerializedName, so renaming a Kotlin property leaves the wire format unchanged, while editing a
 * key string changes it. Because every constructor parameter has a default, Kotlin also generates
 * a no-argument constructor, so an instance can be built empty and filled in field by field.
 */
package com.lorvodex.rn.tracker.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from removing or renaming these members, which reflective serialization
 * reads. Most fields are nullable yet default to zero, an empty string or false, so they hold null
 * only when set to it or when read as null from JSON.
 */
@Keep
data class LCPApmModel(
    @SerializedName("largestContentfulPaint") var largestContentfulPaint: Long? = 0,
    @SerializedName("firstContentfulPaint") var firstContentfulPaint: Long? = 0,
    @SerializedName("isBaseHitCache") var isBaseHitCache: Int = 0,
    @SerializedName("isBizHitCache") var isBizHitCache: Int = 0,
    @SerializedName("routerStart") var routerStart: Long? = 0,
    @SerializedName("containerCreateStart") var containerCreateStart: Long? = 0,
    @SerializedName("engineHitStart") var engineHitStart: Long? = 0,
    @SerializedName("engineHitEnd") var engineHitEnd: Long? = 0,
    @SerializedName("frameExecutionStart") var frameExecutionStart: Long? = 0,
    @SerializedName("frameExecutionEnd") var frameExecutionEnd: Long? = 0,
    @SerializedName("coreHttpRequestStart") var coreHttpRequestStart: Long? = 0,
    @SerializedName("coreHttpRequestEnd") var coreHttpRequestEnd: Long? = 0,
    @SerializedName("businessExecutionStart") var businessExecutionStart: Long? = 0,
    @SerializedName("businessExecutionEnd") var businessExecutionEnd: Long? = 0,
    @SerializedName("pageRenderLcpFramework") var pageRenderLcpFramework: Long? = 0,
    @SerializedName("pageRenderFcpFramework") var pageRenderFcpFramework: Long? = 0,
    @SerializedName("accessType") var accessType: Int? = 0,
    @SerializedName("extraInfo") var extraInfo: String? = "",
    @SerializedName("ssrRequestCoast") var ssrRequestCoast: Long? = 0,
    @SerializedName("ssrRenderCoast") var ssrRenderCoast: Long? = 0,
    @SerializedName("ssrRequestCode") var ssrRequestCode: Int? = 0,
    @SerializedName("ssrRequestIsPreload") var ssrRequestIsPreload: Boolean? = false,
    @SerializedName("ssrDowngrade") var ssrDowngrade: Boolean? = false,
    @SerializedName("firstMeaningfulPaint") var firstMeaningfulPaint: Long? = 0,
    @SerializedName("lcpElement") var lcpElement: String? = "",
    @SerializedName("lcpUrl") var lcpUrl: String? = "",
    @SerializedName("lcpResourceLoadDelay") var lcpResourceLoadDelay: Long? = 0,
    @SerializedName("lcpResourceRT") var lcpResourceRT: Long? = 0,
    @SerializedName("lcpRenderDelay") var lcpRenderDelay: Long? = 0
) : ApmMeasurement {

    // Every instance reports under this same fixed name, whatever its field values.
    override fun getMeasurementName(): String = "paintTiming"
}
