/*
 * Gson request body naming a message by chat_id and msg_id, both required, no defaults.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestLoadingMessageBean constructor(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_id")
    val msgId: String,
)
