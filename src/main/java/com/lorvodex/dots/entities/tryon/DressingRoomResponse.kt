/*
 * Gson model of one dressing room page, holding the avatar, the color report, a list of try-on
 * records and a hasMore flag for paging.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DressingRoomResponse(
    @SerializedName("avatar")
    val avatar: DressingRoomAvatar = DressingRoomAvatar(),
    @SerializedName("colorReport")
    val colorReport: DressingRoomColorReport = DressingRoomColorReport(),
    @SerializedName("records")
    val records: List<TryOnRecordEntity> = emptyList(),
    @SerializedName("hasMore")
    val hasMore: Boolean = false
)
