package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * The author of a loading-detail source.
 */
data class LoadingDetailAuthor(
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
)
