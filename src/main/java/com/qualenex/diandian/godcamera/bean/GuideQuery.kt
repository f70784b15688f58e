/*
 * Gson-mapped guide query with a type, content and optional package and suggestion-type links.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GuideQuery(
    @SerializedName("type") val type: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("package_id") val packageId: String? = null,
    @SerializedName("selected_sug_type") val selectedSugType: String? = null,
    var sessionType: String? = null
)
