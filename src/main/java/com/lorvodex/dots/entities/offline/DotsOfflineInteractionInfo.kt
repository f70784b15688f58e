package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * 离线交互状态信息
 *
 * @param liked 是否点赞
 * @param disliked 是否点"踩"
 */
data class DotsOfflineInteractionInfo(
    @SerializedName("liked") val liked: Boolean = false,
    @SerializedName("disliked") val disliked: Boolean = false,
)
