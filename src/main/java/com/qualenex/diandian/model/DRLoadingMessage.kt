package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.DeepResearchData

/**
 * 数据类，用于表示深度研究中的loading消息。
 */
@Keep
data class DRLoadingMessage(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("content")
    val content: List<DeepResearchData>?,
    @SerializedName("create_time")
    val createTime: Long,
    @SerializedName("dr_status")
    val drStatus: Int,
    @SerializedName("generate_id")
    val generateId: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("remaining_time")
    val remainingTime: String?,
    @SerializedName("research_id")
    val researchId: String,
    @SerializedName("sender_id")
    val senderId: String,
    @SerializedName("seq_id")
    val seqId: Int? = null,
    @SerializedName("update_time")
    val updateTime: Long
)
