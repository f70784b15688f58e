/*
 * Holds one hint message from a deep-research chat, filled by Gson from JSON whose snake_case keys
 * each @SerializedName maps onto a camelCase property.
 */
package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRHintMessage(
    @SerializedName("id")
    val id: String,
    @SerializedName("type")
    val type: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("sender_id")
    val senderId: String?,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("seq_id")
    val seqId: Int? = null,
    @SerializedName("generate_id")
    val generateId: String?,
    @SerializedName("has_source")
    val hasSource: Boolean = false,
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("update_time")
    val updateTime: Long,
    @SerializedName("content")
    val content: String,
    @SerializedName("topic_id")
    val topicId: String? = null,
    @SerializedName("files")
    val files: List<FileData>? = null,
    @SerializedName("extra_data")
    val extraData: DRHintExtraData? = null,
)
