/*
 * Describes a research task's progress tied to a chat and message, mapped from snake_case JSON
 * keys.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only status, remainingTime and seqId have defaults; status falls back to
 * DRTaskProgressStatus.UNKNOWN's value, remainingTime to 0, and seqId to null.
 */
@Keep
data class ReDRTaskProgress(
    /**
     *  DR id
     */
    @SerializedName("research_id")
    val researchId: String,
    /**
     * 任务名称
     */
    @SerializedName("name")
    val name: String,
    /**
     *  任务状态
     */
    @SerializedName("status")
    val status: Int = DRTaskProgressStatus.UNKNOWN.value,
    /**
     *  任务预计的剩余时间
     */
    @SerializedName("remaining_time")
    val remainingTime: Int = 0,
    /**
     * 会话 id
     */
    @SerializedName("chat_id")
    val chatId: String,
    /**
     * 消息 id
     */
    @SerializedName("msg_id")
    val msgId: String,
    /**
     * 消息编号
     */
    @SerializedName("seq_id")
    val seqId: Int? = null
)
