/*
 * Gson-mapped update event that ties a MessageUpdateBody to a chat; package_id and chat_mode are
 * null when the JSON omits them.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageUpdateData(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("message") val message: MessageUpdateBody,
    @SerializedName("package_id") val packageId: String? = null,
    @SerializedName("chat_mode") val chatMode: Int? = null,
)
