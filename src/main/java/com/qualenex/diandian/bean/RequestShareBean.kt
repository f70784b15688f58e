/*
 * Request body naming a chat and the list of its message ids to share.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestShareBean(
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("msg_ids")
    val msgIdList: List<String>,
    @SerializedName("nick_name")
    val nickName: String? = null
)
