/*
 * Holds one chat's id, type, status, title and two Long values, read by Gson from snake_case keys.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * When a key is missing, its numeric field stays zero and its string field stays empty.
 */
data class ChatInfo(
    @SerializedName("chat_id")
    val chatId: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("max_seq_id")
    val maxSeqId: Long = 0L,
    @SerializedName("update_time")
    val updateTime: Long = 0L
)
