/*
 * Gson request body asking for chat history; defaults: seq_id -1, size 40, is_scroll_up true,
 * which stays mutable.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class  RequestHistoryBean constructor(
    @SerializedName("seq_id")
    val seqId: Int? = -1,
    @SerializedName("size")
    val size: Int = 40,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("is_scroll_up")
    var isScrollUp: Boolean = true,
)
