package com.lorvodex.android.xycanvas.data

import com.google.gson.JsonObject
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * supported attributes:
 * src, src_dark, fail, fail_dark, fade_able, fade_duration, scale_type, image_apm_info
 */
@JsonClass(generateAdapter = true)
data class ImageAttributes(
        @Json(name = "src")
        var src: String = "",
        @Json(name = "src_dark")
        var srcDark: String = "",
        @Json(name = "fail")
        var fail: String = "",
        @Json(name = "fail_dark")
        var failDark: String = "",
        @Json(name = "fade_able")
        var fadeAble: Boolean = false,
        @Json(name = "fade_duration")
        var fadeDuration: Float = 0.2f,
        @Json(name = "scale_type")
        var scaleType: String? = null,
        @Json(name = "image_apm_info")
        var imgApmInfo: JsonObject? = null
) : Attributes() {
    companion object {
        /**
         * Each mask is a distinct single bit, so masks combine with or. For example, SRC_MASK or
         * FAIL_MASK is 0x41. Bit order does not follow the constructor's field order.
         */
        const val SRC_MASK: Int = 0x1
        const val SRC_DARK_MASK: Int = 0x2
        const val FADE_ABLE_MASK: Int = 0x4
        const val FADE_DURATION_MASK: Int = 0x8
        const val SCALE_TYPE_MASK: Int = 0x10
        const val IMAGE_APM_INFO_MASK: Int = 0x20
        const val FAIL_MASK: Int = 0x40
        const val FAIL_DARK_MASK: Int = 0x80

    }

}
