package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 用户配置响应
 */
@Keep
data class UserConfigBean(
    // 应该展示
    @SerializedName("xhs_auth_should_show")
    val shouldShow: Boolean = false,
    // 展示内容
    @SerializedName("xhs_auth_items")
    val authItems: JsonElement? = null
)
