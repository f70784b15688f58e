/*
 * Holds the acknowledgement for a sent message, as Gson reads it from JSON keys such as chat_id
 * and seq_id.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * chatId, seqId and extraData are nullable. seqId and extraData default to null when they are not
 * given.
 */
@Keep
data class SendMessageAck(
    @SerializedName("chat_id")
    val chatId: String?,

    @SerializedName("content")
    val content: String,

    @SerializedName("id")
    val id: String,
    @SerializedName("sender_id")
    val senderId: String,

    @SerializedName("seq_id")
    val seqId: Int? = null,

    @SerializedName("status")
    val status: Int,

    @SerializedName("type")
    val type: Int,

    @SerializedName("extra_data")
    val extraData: ChatMessageExtraData? = null

)
