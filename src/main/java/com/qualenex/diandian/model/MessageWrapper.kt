/*
 * Gson envelope that pairs a MessageData payload with its string type tag.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class MessageWrapper(
    @SerializedName("data") val data: MessageData,
    @SerializedName("type") val type: String
)
