/*
 * Describes one downloadable template (name, version, URL, md5, minimum client versions per
 * platform, and file type) as parsed from JSON with Gson.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the class for reflection. Since every parameter has a default, Kotlin adds a
 * no-argument constructor, so keys missing from the JSON keep their defaults; for example,
 * fileType stays "zip".
 */
@Keep
data class FasterTemplateInfo(
        @SerializedName("template_name")
        val templateName: String? = null,
        @SerializedName("version_code")
        val versionCode: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("md5")
        val md5: String? = null,
        @SerializedName("ios_min_version_code")
        val iosMinVersionCode: String = "",
        @SerializedName("android_min_version_code")
        val androidMinVersionCode: String = "",
        @SerializedName("file_type")
        val fileType: String = "zip"
)
