/*
 * Request body for a topic's messages within one chat, where size defaults to 40 unless a caller
 * overrides it.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestTopicMessageBean(
    @SerializedName("topic_id")
    val topicId: String,
    @SerializedName("size")
    val size: Int = 40,
    @SerializedName("chat_id")
    val chatId: String
)
