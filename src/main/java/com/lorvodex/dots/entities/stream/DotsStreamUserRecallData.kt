/*
 * Gson-mapped stream payload carrying just a session id and a message id.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsStreamUserRecallData(
        @SerializedName("session_id")
        val sessionId: String = "",
        @SerializedName("msg_id")
        val msgId: String = ""
)
