/*
 * Gson-mapped request carrying the chat_id of the session to delete.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionDeleteRequest(
    @SerializedName("chat_id")
    val chatId: String,
)
