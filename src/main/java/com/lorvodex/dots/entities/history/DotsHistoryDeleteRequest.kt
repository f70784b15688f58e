/*
 * Gson request body for a history delete: an update type, optional conversation ids, and a source
 * that defaults to "app".
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsHistoryDeleteRequest(
    @SerializedName("update_type") val updateType: String,
    @SerializedName("conversation_ids") val conversationIds: List<String>? = null,
    @SerializedName("source") val source: String = "app"
)
