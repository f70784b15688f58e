package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * 模型信息
 */
data class ModelInfo(
    @SerializedName("id") val id: String,                      // 模型ID
    @SerializedName("version") val version: String,            // 模型版本
    @SerializedName("description") val description: String = "", // 模型描述
    @SerializedName("url") val url: String,                    // 模型下载链接
    @SerializedName("md5") val md5: String                     // 模型MD5校验值
)
