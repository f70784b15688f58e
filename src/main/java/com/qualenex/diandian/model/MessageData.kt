/*
 * Holds one chat message as a Gson-mapped record. Each property is bound to a snake_case JSON key
 * through its SerializedName, so a Kotlin property can be renamed without changing the JSON
 * format.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * Only files, content and level have defaults (null, null and 0). Every other property must be
 * passed when a message is built in Kotlin.
 */
data class MessageData(
    @SerializedName("conversation_id")
    val conversationId: String,
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("data_fragments")
    val dataFragments: List<DataFragment>,
    @SerializedName("index_in_conversation")
    val indexInConversation: Int,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("msg_type")
    val msgType: Int,
    @SerializedName("ops_type")
    val opsType: Int,
    @SerializedName("query_msg_id")
    val queryMsgId: String,
    @SerializedName("sender")
    val sender: String,
    @SerializedName("signal_type")
    val signalType: Int,
    @SerializedName("status")
    val status: Int,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("next_conversation_id")
    val nextConversationId: String,
    @SerializedName("files")
    val files: List<FileModel>? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("level")
    val level: Int = 0
)
