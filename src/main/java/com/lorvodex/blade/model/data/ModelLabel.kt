package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * 模型标签
 */
data class ModelLabel(
    @SerializedName("id") val id: Int,                        // 标签ID
    @SerializedName("name") val name: String,                 // 标签名称
    @SerializedName("display_name") val displayName: String = "", // 显示名称
    @SerializedName("description") val description: String = "" // 标签描述
)
