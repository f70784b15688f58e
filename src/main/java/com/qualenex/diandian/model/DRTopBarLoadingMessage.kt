/*
 * Holds a status update keyed by research, chat and message IDs, with a name, integer status,
 * remaining time and an optional sequence number.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRTopBarLoadingMessage(
    @SerializedName("research_id") val researchId: String,
    @SerializedName("name") val name: String,
    @SerializedName("status") val status: Int,
    @SerializedName("remaining_time") val remainingTime: Int,
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("seq_id") val seqId: Int? = null
)
