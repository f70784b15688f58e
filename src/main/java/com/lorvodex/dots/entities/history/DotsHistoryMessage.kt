/*
 * Holds one history message as Gson reads it: ids, timestamp, sender, reply target, nested content
 * info and two version counters.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsHistoryMessage(
    @SerializedName("msg_id")
    val msgId: String = "",
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("sender_id")
    val senderId: String = "",
    @SerializedName("reply_to")
    val replyTo: String = "",
    @SerializedName("msg_info")
    val msgInfo: DotsHistoryMessageInfo = DotsHistoryMessageInfo(),
    @SerializedName("max_version")
    val maxVersion: Int = 1,
    @SerializedName("current_version")
    val currentVersion: Int = 1
)
