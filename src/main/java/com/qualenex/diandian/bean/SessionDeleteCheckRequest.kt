/*
 * Gson-mapped request naming a session by chat_id for a delete check.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionDeleteCheckRequest(
    @SerializedName("chat_id")
    val chatId: String,
)
