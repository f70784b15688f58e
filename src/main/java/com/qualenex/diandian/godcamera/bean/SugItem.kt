package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * One suggestion of the sug response. The god camera reads its type, prompt and arrow/template
 * flags; the skill panel reads its description, recommended/new marks and icon.
 */
data class SugItem(
    @SerializedName("sug_type") val sugType: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("prompt") val prompt: String = "",
    @SerializedName("has_arrow") val hasArrow: Boolean = false,
    @SerializedName("has_template_list") val hasTemplateList: Boolean = false,
    @SerializedName("extra") val extra: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("is_recommended") val isRecommended: Boolean = false,
    @SerializedName("is_new") val isNew: Boolean = false,
    @SerializedName("icon") val icon: String = ""
)
