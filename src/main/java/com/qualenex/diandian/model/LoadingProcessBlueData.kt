package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 加载流程中的链接数据
 */
@Keep
data class LoadingProcessBlueData(
    @SerializedName("type") val type: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("deep_link") val deepLink: String? = null,
    @SerializedName("http_link") val httpLink: String? = null
)
