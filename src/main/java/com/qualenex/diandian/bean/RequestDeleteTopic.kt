/*
 * Gson request body naming a topic to delete; chat_id defaults to the cache's active chat id, read
 * when each instance is built.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.utils.ChatCache

@Keep
data class RequestDeleteTopic(
    @SerializedName("chat_id") val chatId: String =ChatCache.instance.activeChatId,
    @SerializedName("topic_id") val topicId: String
)
