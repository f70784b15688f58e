/*
 * Request body listing a chat's message ids to render as a long image; type defaults to "chatTx".
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class GenerateLongImageBean(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("msg_ids") val msgIdList: List<String>,
    @SerializedName("map_urls") val mapUrlsList: List<String> = listOf(),
    @SerializedName("type") val type: String = "chatTx"
)
