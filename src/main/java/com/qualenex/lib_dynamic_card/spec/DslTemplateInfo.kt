package com.qualenex.lib_dynamic_card.spec

import com.google.gson.annotations.SerializedName

/**
 * 动态卡片DSL模板信息
 */
data class DslTemplateInfo(
    @SerializedName("template_name")
    val templateName: String = "",
    @SerializedName("version_code")
    val versionCode: String = "",
    @SerializedName("url")
    val url: String = "",
    @SerializedName("md5")
    val md5: String = "",
    @SerializedName("file_type")
    val fileType: String = "",
    @SerializedName("android_min_version_code")
    val androidMinVersionCode: String? = null,
    @SerializedName("ios_min_version_code")
    val iosMinVersionCode: String? = null,
    @SerializedName("harmony_min_version_code")
    val harmonyMinVersionCode: String? = null
)
