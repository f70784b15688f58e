/*
 * Extends TryOnPageV2Response, adding the avatar and color report blocks to that page shape.
 */
package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DressingRoomV2Response : TryOnPageV2Response() {
    /**
     * Starts as an empty default object rather than null.
     */
    @SerializedName("avatar")
    val avatar: DressingRoomAvatar = DressingRoomAvatar()

    @SerializedName("colorReport")
    val colorReport: DressingRoomColorReport = DressingRoomColorReport()
}
