/*
 * Gson-mapped cleanup entry naming a template, its version code (kept as a string) and a reason;
 * absent keys stay empty.
 */
package com.lorvodex.android.xycanvas.template.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CleanUpTemplate(
    @SerializedName("template_name")
    val templateName: String = "",
    @SerializedName("version_code")
    val versionCode: String = "",
    @SerializedName("reason")
    val reason: String = "",
)
