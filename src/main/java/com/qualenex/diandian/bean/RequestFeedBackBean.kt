/*
 * Feedback request on one message; type is an integer code, and conversation_id defaults to the
 * device id instead of a chat id.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.constant.Constants

data class RequestFeedBackBean(
    @SerializedName("conversation_id") val conversationId: String = Constants.deviceId,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("type") val type: Int
)
