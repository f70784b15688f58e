/*
 * Request body pointing at one message of a chat, sent as chat_id and msg_id.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestSharePictureBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_id")
    val msgId: String
)
