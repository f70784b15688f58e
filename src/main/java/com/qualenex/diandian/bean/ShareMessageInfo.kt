/*
 * Carries a message id, its conversation id and its index there, with Gson-mapped JSON names.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ShareMessageInfo(
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("conversation_id")
    val conversationId: String,
    @SerializedName("index_in_conversation")
    val indexInConversation: Int
)
