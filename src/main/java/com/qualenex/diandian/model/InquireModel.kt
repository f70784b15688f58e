package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

// 询问功能
data class InquireModel(
    @SerializedName("suggestions")
    val suggestions: List<String> = emptyList(),
    @SerializedName("type")
    val type: String,
    @SerializedName("guide")
    val guide: String,
)
