/*
 * Gson-mapped payload of one updated message, holding its numeric type, message id and content.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageUpdateBody(
    @SerializedName("type") val type: Int,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("content") val content: String,
)
