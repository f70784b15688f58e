/*
 * Suggestion entry parsed by Gson from snake_case JSON keys.
 */
package com.qualenex.diandian.godcamera.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys keep empty strings or false.
 */
data class GodCameraSug(
    @SerializedName("sug_type") val sugType: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("prompt") val prompt: String = "",
    @SerializedName("has_arrow") val hasArrow: Boolean = false,
    @SerializedName("has_template_list") val hasTemplateList: Boolean = false,
    @SerializedName("extra") val extra: String = ""
)
