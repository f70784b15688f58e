/*
 * Maps one chat history message from its JSON keys through Gson, with optional files and extra
 * data nested inside.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.FileData

/**
 * Only files is a var, so it can be replaced after parsing; several fields have no default, so
 * there is no no-argument constructor and Gson can leave keys missing from the JSON null despite
 * the non-null types.
 */
@Keep
data class HistoryMessage(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("content") val content: String,
    @SerializedName("files") var files: List<FileData>? = null,
    @SerializedName("generate_id") val generateId: String? = null,
    @SerializedName("id") val id: String,
    @SerializedName("sender_id") val senderId: String,
    @SerializedName("seq_id") val seqId: Int? = null,
    @SerializedName("status") val status: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("update_time") val updateTime: Long,
    @SerializedName("create_time") val createTime: Long,
    @SerializedName("has_source") val hasSource: Boolean,
    @SerializedName("rn_link") val rnLink: String,
    @SerializedName("extra_data") val extraData: HistoryMessageExtraData? = null
)
