/*
 * Request body pairing one chat id with a list of its message ids.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestDeleteBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_ids")
    val msgIdList: List<String>
)
