/*
 * Gson model of the color report block; isRead and status are nullable, so an absent value stays
 * null rather than false or zero.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DressingRoomColorReport(
    @SerializedName("available")
    val available: Boolean = false,
    @SerializedName("isRead")
    val isRead: Boolean? = null,
    @SerializedName("profileId")
    val profileId: String = "",
    @SerializedName("status")
    val status: Int? = null
)
