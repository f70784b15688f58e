package com.qualenex.diandian.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bluelink.model.BlueLink

/**
 * 任务富文本消息：任务卡片信息加上与 [ChatRichTextMessage] 相同的富文本数据。
 */
@Keep
data class TaskRichTextMessage(
    @SerializedName("task_info")
    val taskInfo: TaskCardContent,

    @SerializedName("data")
    val data: List<RichTextData>,

    @SerializedName("sources")
    val sources: List<MessageSource>? = null,

    @SerializedName("blues")
    val blues: List<BlueLink>? = null,

    @SerializedName("source_number")
    val sourceNumber: Int = 0,

    @SerializedName("source_map")
    val sourceMap: Map<String, MessageSource>? = null,
)
