/*
 * Holds one user's live-room details read from JSON; every property is nullable and defaults to
 * null, so a missing key yields null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class UserProfileUserLiveInfo(
    @Json(name = "room_id") val roomId: String? = null,
    @Json(name = "user_id") val userId: String? = null,
    @Json(name = "live_status") val liveStatus: Int? = null,
    @Json(name = "live_link") val liveLink: String? = null,
    @Json(name = "start_time") val startTime: BigDecimal? = null,
    @Json(name = "has_red_packet") val hasRedPacket: Boolean? = null,
    @Json(name = "has_goods") val hasGoods: Boolean? = null,
    @Json(name = "has_draw") val hasDraw: Boolean? = null,
)
