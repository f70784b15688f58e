/*
 * Carries one research task's progress from JSON, tying it to a chat and message through chatId
 * and msgId.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DRTaskProgress(
    @SerializedName("research_id")
    val researchId: String, //任务id
    @SerializedName("name")
    val name: String,
    @SerializedName("status")
    val status: Int = DRTaskProgressStatus.UNKNOWN.value, // 0: 未知 1: 进行中 2: 已完成 3: 暂停/失败 4: 停止/风险
    @SerializedName("remaining_time")
    val remainingTime: Int = 0,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_id")
    val msgId: String,
    @SerializedName("seq_id")
    val seqId: Int? = null,
)
