/*
 * Describes one style's images by their three optional string sources and keeps mutable slots for
 * decoded bitmaps, which the fetch callbacks set through their owner reference, and for sizes.
 * Equality, hashing and the text form cover only the style id and the three sources.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Bitmap
import com.lorvodex.robust.PatchProxy

class LocationImageInfo(
    val styleId: String,
    val userFrontImage: String? = null,
    val userBackImage: String? = null,
    val waveImage: String? = null,

    ) {
    /**
     * Kept out of equals and hashCode, so filling a bitmap in later leaves the hash code unchanged
     * and two instances with equal sources stay equal.
     */
    var userFrontBitmap: Bitmap? = null
    var userBackBitmap: Bitmap? = null
    var waveBitmap: Bitmap? = null

    var frontSize: Int? = null
    var backSize: Int? = null
    var waveSize: Int? = null

    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other, this, LocationImageInfo::class.java, 10816)
            .takeIf { it.isSupported }
            ?.let { return it.result as Boolean }
        if (this === other) return true
        if (other !is LocationImageInfo) return false

        if (styleId != other.styleId) return false
        if (userFrontImage != other.userFrontImage) return false
        if (userBackImage != other.userBackImage) return false
        if (waveImage != other.waveImage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = styleId.hashCode()
        result = 31 * result + (userFrontImage?.hashCode() ?: 0)
        result = 31 * result + (userBackImage?.hashCode() ?: 0)
        result = 31 * result + (waveImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocationImageInfo(styleId=$styleId, userFrontImage=$userFrontImage, userBackImage=$userBackImage, waveImage=$waveImage)"
    }
}
