/*
 * Describes a parcelable, Gson-mapped image whose fields accept snake_case or camelCase keys.
 * Aspect values come from width and height, and the companion compares two images by their
 * identifiers.
 */
package com.qualenex.diandian.settlement.variants.entities

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.settlement.utils.isTrue
import kotlinx.parcelize.Parcelize

@Parcelize
data class SizedImage(
    @SerializedName("width") val width: Int = 18,
    @SerializedName("height") val height: Int = 18,
    @SerializedName("url") val url: String = "",
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName(value = "image_id", alternate = ["imageId"])
    val imageId: String = "",
    @SerializedName(value = "dark_url", alternate = ["darkUrl"])
    val darkUrl: String = "",
    @SerializedName(value = "image_search_route", alternate = ["imageSearchRoute"])
    val imageSearchRoute: String = "",
    @SerializedName(value = "goods_search_route", alternate = ["goodsSearchRoute"])
    val goodsSearchRoute: String = "",
) : Parcelable {

    /**
     * Width over height, e.g. 36x18 gives 2.0. It falls back to 1 when either side is zero or
     * negative, so it never divides by zero.
     */
    val ratio: Float
        get() = if (width > 0 && height > 0) width.toFloat() / height else 1f

    fun h2wRatio(): Float {
        // Because ratio is never zero, this stays finite, e.g. 36x18 gives 0.5.
        return 1f / ratio
    }

    companion object {
        /**
         * 判定两个SizedImage是否同一张图，优先级：
         * imageId > url > thumbnail
         */
        fun isSameTo(sizedImage1: SizedImage?, sizedImage2: SizedImage?): Boolean {
            // A null on either side counts as different, even when both are null.
            if (sizedImage1 == null || sizedImage2 == null) return false
            // When both imageIds are set, that result is final: differing ids return false even if
            // the urls match.
            if (sizedImage1.imageId.isNotBlank() && sizedImage2.imageId.isNotBlank()) {
                return sizedImage1.imageId == sizedImage2.imageId
            }
            if (sizedImage1.url.isNotBlank() && sizedImage2.url.isNotBlank()) {
                return sizedImage1.url == sizedImage2.url
            }
            if (sizedImage1.thumbnail?.isNotBlank().isTrue() &&
                sizedImage2.thumbnail?.isNotBlank().isTrue()
            ) {
                return sizedImage1.thumbnail == sizedImage2.thumbnail
            }
            // With no key set on both sides, e.g. one image has only imageId and the other only
            // url, the result is false.
            return false
        }
    }
}
