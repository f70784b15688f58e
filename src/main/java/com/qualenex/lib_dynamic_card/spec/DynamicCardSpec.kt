package com.qualenex.lib_dynamic_card.spec

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * 动态卡片规范
 */
data class DynamicCardSpec(
    @SerializedName("type") val type: CardType,
    @SerializedName("type_data") val typeData: String = "",
    @SerializedName("render_data") val renderData: String?,
    @SerializedName("fallback") val fallback: FallbackSpec?,
    @SerializedName("biz_context") var bizContextJson: JsonObject?,
)
