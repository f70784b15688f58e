/*
 * Gson model of a share detail response that groups the item list, the bottom button settings and
 * optional information about the sharing user.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the generated no-argument constructor.
 */
data class DotsShareDetail(
        @SerializedName("items")
        val items: List<DotsShareDetailItem> = emptyList(),
        @SerializedName("button_info")
        val stickBottomButtonInfo: DotsStickBottomButtonInfo = DotsStickBottomButtonInfo(),
        @SerializedName("share_user_info")
        val shareUserInfo: DotsShareUserInfo? = null
)
