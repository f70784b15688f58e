/*
 * Gson-mapped request pairing a session's chat_id with a new title; neither may be null.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SessionEditTitleRequest(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("title")
    val title: String,
)
