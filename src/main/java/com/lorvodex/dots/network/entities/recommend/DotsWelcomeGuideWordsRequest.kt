package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Title: DotsWelcomeGuideWordsRequest
 * Description: welcome页推荐问题请求
 */
data class DotsWelcomeGuideWordsRequest(
    @SerializedName("enable_memory")
    val enableMemory: Boolean? = null
)
