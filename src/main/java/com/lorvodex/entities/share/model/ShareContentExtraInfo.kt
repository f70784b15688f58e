package com.lorvodex.entities.share.model

import com.google.gson.annotations.SerializedName

/**
 * 分享内容的额外信息
 */
data class ShareContentExtraInfo(
    @SerializedName("noteType")
    val noteType: String? = null,
    @SerializedName("originalShareInfo")
    val originalShareInfo: ShareContentOriginalShareInfo? = null,
)
