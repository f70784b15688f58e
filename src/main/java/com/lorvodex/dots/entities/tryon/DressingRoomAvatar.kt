/*
 * Gson model of an avatar entry: an availability flag plus an image URL, both empty by default.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DressingRoomAvatar(
    @SerializedName("available")
    val available: Boolean = false,
    @SerializedName("imageUrl")
    val imageUrl: String = ""
)
