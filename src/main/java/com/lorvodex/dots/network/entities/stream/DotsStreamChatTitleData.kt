/*
 * Holds a streamed chat title for a session, which Gson parses from JSON.
 */
package com.lorvodex.dots.network.entities.stream

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.stream.DotsStreamAgentData

data class DotsStreamChatTitleData(
    @SerializedName(value = "session_id", alternate = ["sessionId"])
    val sessionId: String = "", @SerializedName("title")
    val title: String = ""
) : DotsStreamAgentData {
    /**
     * Reports sessionId, which Gson fills from either session_id or sessionId.
     */
    override val msgSessionId: String get() {
        return sessionId
    }
}
