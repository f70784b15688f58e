/*
 * Carries the link details of a collected item, read from JSON by Gson.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must check each before use.
 */
@Keep
data class CollectLinkBean(
    @SerializedName("icon")
    val icon: String?,
    // 收藏来源
    @SerializedName("source")
    val source: String?,
    @SerializedName("node_link")
    val nodeLink: String?,
    @SerializedName("rn_deep_link")
    val rnDeepLink: String? = null,
)
