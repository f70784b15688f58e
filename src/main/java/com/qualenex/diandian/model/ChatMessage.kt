/*
 * Chat message record bound to JSON through Gson, with each property mapped to a snake_case key.
 * The seq, update, generate and extra fields are nullable, and hasSource defaults to false.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatMessage(
    @SerializedName("id")
    val id: String,

    /**
     * 消息类型
     */
    @SerializedName("type")
    val type: Int,

    @SerializedName("status")
    val status: Int,

    @SerializedName("chat_id")
    val chatId: String,

    @SerializedName("seq_id")
    val seqId: Int? = null,

    @SerializedName("content")
    val contentData: String,

    @SerializedName("update_time")
    val updateTime: String? = null,

    @SerializedName("generate_id")
    val generateId: String? = null,

    @SerializedName("has_source")
    val hasSource: Boolean = false,

    @SerializedName("extra_data")
    val extraData: ChatMessageExtraData? = null
)
