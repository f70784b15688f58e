/*
 * Holds the record nested under a user's "live" key; the first four properties have no default,
 * while the last four fall back to null when their keys are absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentCommentUserLive(

    @Json(name = "live_status") val liveStatus: Int,
    @Json(name = "has_red_packet") val hasRedPacket: Boolean,
    @Json(name = "has_goods") val hasGoods: Boolean,
    @Json(name = "has_draw") val hasDraw: Boolean,
    @Json(name = "room_id") val roomId: String? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "live_link") val liveLink: String? = null,
    @Json(name = "start_time") val startTime: String? = null
)
