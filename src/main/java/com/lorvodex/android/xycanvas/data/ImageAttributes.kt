/*
 * Holds image settings read from JSON keys such as "src", "fail" and "scale_type". It uses a
 * Moshi-generated adapter and gives every field a default. It also defines bit flags, one per
 * attribute, and an extension that turns the scale_type string into a drawee ScalingUtils scale
 * type.
 */
package com.lorvodex.android.xycanvas.data

import com.google.gson.JsonObject
import com.facebook.drawee.drawable.ScalingUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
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
    /**
     * Each mask is a distinct single bit, so several masks can be combined and tested
     * independently. For example, SRC_MASK or FAIL_MASK gives 0x41, and FAIL_DARK_MASK is the
     * highest bit, 0x80.
     */
    companion object {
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

fun ImageAttributes.getScaleType(): ScalingUtils.ScaleType? {
        // The file facade class that holds this top-level getter
        val result: PatchProxyResult = PatchProxy.proxy1Para(this, null,
            Class.forName("com.lorvodex.android.xycanvas.data.ImageAttributesKt"), 59293)
        // When the proxy reports the call as supported, its result is returned and the string
        // mapping below is skipped.
        if (result.isSupported) {
            return result.result as ScalingUtils.ScaleType?
        }

			// Only "fitXY", "inside" and "crop" are recognised, and matching is case-sensitive. A
			// null scaleType, the empty string or any other value returns null.
			return when (scaleType) {
				"fitXY" -> ScalingUtils.ScaleType.FIT_XY
				"inside" -> ScalingUtils.ScaleType.CENTER_INSIDE
				"crop" -> ScalingUtils.ScaleType.CENTER_CROP
				else -> null
			}
    }
