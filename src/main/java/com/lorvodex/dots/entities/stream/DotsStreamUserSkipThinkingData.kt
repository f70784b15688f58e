package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

/**
 * 用户跳过思考过程消息数据。
 *
 * @param processId 需跳过的思考过程 ID。
 */
data class DotsStreamUserSkipThinkingData(
    @SerializedName("process_id") val processId: String,
)
