/*
 * Request body for creating share info for a session's messages; biz defaults to app_dots, while
 * the other fields must be given.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsCreateShareInfoRequest(
    @SerializedName("biz")
    val biz: String = "app_dots",
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("messages")
    val messages: List<DotsShareMessageItem>
)
