/*
 * Gson-mapped bundle descriptor with name, id, version, MD5 string and URL.
 */
package com.lorvodex.dots.entities.content

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and absent keys keep their
 * defaults, not null.
 */
@Keep
data class DotsSmartCallBundleInfo(
    @SerializedName("bundle_name") val bundleName: String = "",
    @SerializedName("bundle_id") val bundleId: String = "",
    @SerializedName("bundle_version") val bundleVersion: String = "",
    @SerializedName("bundle_md5") val bundleMd5: String = "",
    @SerializedName("bundle_url") val bundleUrl: String = ""
)
