/*
 * Gson request body carrying only the chat id, under chat_id.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestLoadingMessageListBean(
    @SerializedName("chat_id")
    val chatId: String,
)
