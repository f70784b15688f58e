/*
 * Gson request body pairing a file_id with a bound message; conversation_id falls back to
 * Constants.deviceId, read at construction.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.constant.Constants

data class RequestImageSearchBean constructor(
    @SerializedName("conversation_id")
    val conversationId: String = Constants.deviceId,
    @SerializedName("bound_message_id")
    val boundMessageId: String,
    @SerializedName("file_id")
    val fileId: String,
)
