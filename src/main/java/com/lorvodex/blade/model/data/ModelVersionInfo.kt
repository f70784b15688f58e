package com.lorvodex.blade.model.data

import com.google.gson.annotations.SerializedName

/**
 * 模型支持的版本信息
 */
data class ModelVersionInfo(
    @SerializedName("version") val version: String,                    // 版本号
    @SerializedName("display_name") val displayName: String = "",      // 版本显示名称
    @SerializedName("config_key") val configKey: String,               // 配置标识
    @SerializedName("is_default") val isDefault: Boolean = false       // 是否为默认版本
)
