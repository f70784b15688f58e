/*
 * Holds the sampling, scaling and cropping choices for one decode, and reports whether they differ
 * from a plain full decode.
 */
package com.meltezo.bitmap_utils.model

import android.graphics.Rect

data class DecodeParams(val inSampleSize: Int, val scaleFactor: Float, val decodeRegion: Rect?) {

    // 需要进行Bitmap的缓存
    fun needCache(): Boolean {
        // Any one condition suffices: inSampleSize 1, scaleFactor 1f and a null decodeRegion give
        // false, while inSampleSize 2 alone gives true.
        return inSampleSize > 1 || scaleFactor > 1f || decodeRegion != null
    }

    override fun toString(): String {
        return StringBuilder()
            .append("[ ")
            .append("inSampleSize:")
            .append(inSampleSize.toString())
            .append(", ")
            .append("scaleFactor: ")
            .append(scaleFactor.toString())
            .append(", ")
            .append("decodeRegion: ")
            .append(decodeRegion?.toString() ?: "null")
            .append(" ]")
            .toString()
    }

}
