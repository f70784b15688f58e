/*
 * Gson request body asking the server to delete the messages listed in reply_tos within one
 * session.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsDeleteMessagesRequest(
    @SerializedName("biz") val biz: String = "app_dots",
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("reply_tos") val replyTos: List<String>,
)
