package com.lorvodex.dots.entities.recommend

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.history.DotsHistoryMessage

/**
 * List<String> 内容是猜你想问需要展示的问题内容
 */
data class DotsRecommendQuestionResponse(
    @SerializedName("title")
    val title:String = "",
    /**
     * 多个问题内容
     */
    @SerializedName("guides")
    val questions:List<String> = emptyList(),
    /**
     * 推荐话题内容
     */
    @SerializedName("entities")
    val entities:List<DotsRecommendQuestionEntity> = emptyList(),
    /**
     * 消息列表
     */
    @SerializedName("messages")
    val messages:List<DotsHistoryMessage> = emptyList(),
)
