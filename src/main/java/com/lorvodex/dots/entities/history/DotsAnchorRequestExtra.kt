/*
 * Holds the optional extra fields of an anchor request. Gson maps each field to the snake_case
 * JSON key in its @SerializedName. Every field defaults to null, so any subset can be set.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsAnchorRequestExtra(
    @SerializedName("self") val self: Boolean? = null,
    @SerializedName("note_id") val noteId: String? = null,
    @SerializedName("comment_id") val commentId: String? = null,
    @SerializedName("target_comment_id") val targetCommentId: String? = null,
    @SerializedName("onebox") val onebox: String? = null,
    @SerializedName("complex") val complex: String? = null,
    @SerializedName("need_msg") val needMsg: Boolean? = null,
    @SerializedName("client_session_id") val clientSessionId: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("realtime") val realtime: String? = null,
    @SerializedName("reply_to") val replyTo: String? = null,
    @SerializedName("query") val query: String? = null,
    @SerializedName("answer_id") val answerId: String? = null,
    @SerializedName("result_version") val resultVersion: String? = null,
) {
    /**
     * True when at least one of query, answerId or resultVersion is non-empty; null and "" both
     * count as absent. For example, query = "" with answerId = "a1" gives true.
     */
    fun hasAioEntityFields(): Boolean =
        !query.isNullOrEmpty() || !answerId.isNullOrEmpty() || !resultVersion.isNullOrEmpty()

    companion object {
        // Shared instance with every field null, so hasAioEntityFields() returns false for it.
        val EMPTY = DotsAnchorRequestExtra()
    }
}
