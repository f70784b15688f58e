/*
 * Request body naming one message by session, message id and version; all three must be passed,
 * with no defaults.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectRequest(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("msg_id") val msgId: String,
    @SerializedName("version") val version: Int
)
