/*
 * Gson model of one message's collect state; missing ids default to empty strings and collected to
 * false.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectActionResponse(
    @SerializedName("session_id")
    val sessionId: String = "",
    @SerializedName("msg_id")
    val msgId: String = "",
    @SerializedName("version")
    val version: Int? = null,
    @SerializedName("collected")
    val collected: Boolean = false,
)
