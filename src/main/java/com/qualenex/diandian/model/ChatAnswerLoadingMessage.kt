/*
 * A loading update parsed by Gson from chat_id and process fields; @Keep stops shrinking from
 * renaming its fields.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatAnswerLoadingMessage(
    @SerializedName("chat_id")
    val chatId: String = "",
    @SerializedName("process")
    val process: ChatAnswerLoadingProcessMessage?
)
