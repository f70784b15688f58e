/*
 * Gson request model for listing collects, mapped to snake_case keys.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

/**
 * Defaults send an empty cursor and a count of 20; nullable fields left null are dropped from the
 * JSON unless the Gson instance serializes nulls.
 */
data class DotsListCollectsRequest(
    @SerializedName("cursor")
    val cursor: String = "",
    @SerializedName("count")
    val count: Int = 20,
    @SerializedName("view_user_id")
    val viewUserId: String = "",
    @SerializedName("target_user_id")
    val targetUserId: String = "",
    @SerializedName("msg_id")
    val msgId: String? = null,
    @SerializedName("session_id")
    val sessionId: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("target_cursor")
    val targetCursor: String? = null
)
