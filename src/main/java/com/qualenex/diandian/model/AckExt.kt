/*
 * Gson-mapped extension block carrying an optional client chat id, null when missing.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AckExt(
    @SerializedName("client_chat_id")
    val clientChatId: String? = null
)
