/*
 * Maps the JSON keys "data" and "is_complete" through Gson; @Keep keeps the class intact under
 * code shrinking.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatLongTextMessage(
    @SerializedName("data")
    val data: String,
    @SerializedName("is_complete")
    val isComplete: Boolean
)
