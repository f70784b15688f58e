/*
 * Chat delete request body for Gson: sessionId and intentId are required, biz has a default, and
 * startCreateAt may be null.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.annotations.SerializedName

data class DotsChatDeleteRequest(
    @SerializedName("biz") val biz: String = "xhs_dots",
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("intent_id") val intentId: String,
    @SerializedName("start_create_at") val startCreateAt: Long? = null,
)
