/*
 * Request body asking for a chat's task progress, where chatMode stays null unless a caller
 * supplies it.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RequestTaskProgressBean(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("chat_mode") val chatMode: Int? = null,
)
