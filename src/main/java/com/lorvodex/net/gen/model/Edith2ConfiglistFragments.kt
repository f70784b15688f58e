/*
 * Holds the parsed fields of one fragment entry: timing, scale, a tip message, dimensions, a 3D
 * flag, an integer array and a JSON string. Every property is nullable and defaults to null. copy,
 * equals, hashCode and toString are written by hand, so the abilities array is compared, hashed
 * and printed by its contents rather than by reference. copy and equals first consult the patch
 * hook.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Arrays

@JsonClass(generateAdapter = true)
class Edith2ConfiglistFragments(
    @Json(name = "duration")
    val duration: Double? = null,
    @Json(name = "scale")
    val scale: String? = null,
    @Json(name = "tip_msg")
    val tipMsg: String? = null,
    @Json(name = "meta_height")
    val metaHeight: Int? = null,
    @Json(name = "meta_width")
    val metaWidth: Int? = null,
    @Json(name = "threeDimensionalPhoto")
    val threeDimensionalPhoto: Boolean? = null,
    @Json(name = "abilities")
    val abilities: Array<Int>? = null,
    @Json(name = "extra_cv_json")
    val extraCvJson: String? = null
) {
    /**
     * Each parameter defaults to the current value, so copy(scale = "x") changes only scale. The
     * abilities reference is passed on unchanged, so the copy and the original share one array.
     */
    fun copy(
        @Json(name = "duration") duration: Double? = this.duration,
        @Json(name = "scale") scale: String? = this.scale,
        @Json(name = "tip_msg") tipMsg: String? = this.tipMsg,
        @Json(name = "meta_height") metaHeight: Int? = this.metaHeight,
        @Json(name = "meta_width") metaWidth: Int? = this.metaWidth,
        @Json(name = "threeDimensionalPhoto") threeDimensionalPhoto: Boolean? = this.threeDimensionalPhoto,
        @Json(name = "abilities") abilities: Array<Int>? = this.abilities,
        @Json(name = "extra_cv_json") extraCvJson: String? = this.extraCvJson
    ): Edith2ConfiglistFragments {
        // Hotfix hook: a loaded patch may supply the result instead.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(
                duration, scale, tipMsg, metaHeight, metaWidth,
                threeDimensionalPhoto, abilities, extraCvJson
            ),
            this, Edith2ConfiglistFragments::class.java, 36703
        )
        if (result.isSupported) {
            return result.result as Edith2ConfiglistFragments
        }
        return Edith2ConfiglistFragments(
            duration, scale, tipMsg, metaHeight, metaWidth, threeDimensionalPhoto,
            abilities, extraCvJson
        )
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Edith2ConfiglistFragments::class.java, 36716)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is Edith2ConfiglistFragments) {
            return false
        }
        // Arrays.equals treats two null arrays as equal and compares non-null arrays element by
        // element. Two objects parsed from the same JSON therefore compare equal even though they
        // hold different array instances.
        return duration == other.duration && scale == other.scale && tipMsg == other.tipMsg &&
            metaHeight == other.metaHeight && metaWidth == other.metaWidth &&
            threeDimensionalPhoto == other.threeDimensionalPhoto && Arrays.equals(abilities, other.abilities) &&
            extraCvJson == other.extraCvJson
    }

    /**
     * Fields are folded in declaration order with the multiplier 31, and a null field counts as 0.
     * abilities is hashed by content, which keeps hashCode consistent with equals. When every
     * property is null, the result is 0.
     */
    override fun hashCode(): Int {
        var hash = duration?.hashCode() ?: 0
        hash = hash * 31 + (scale?.hashCode() ?: 0)
        hash = hash * 31 + (tipMsg?.hashCode() ?: 0)
        hash = hash * 31 + (metaHeight?.hashCode() ?: 0)
        hash = hash * 31 + (metaWidth?.hashCode() ?: 0)
        hash = hash * 31 + (threeDimensionalPhoto?.hashCode() ?: 0)
        hash = hash * 31 + (abilities?.let { Arrays.hashCode(it) } ?: 0)
        hash = hash * 31 + (extraCvJson?.hashCode() ?: 0)
        return hash
    }

    override fun toString(): String {
        // Arrays.toString prints the elements, for example abilities=[1, 2], or null when there is
        // no array.
        return "Edith2ConfiglistFragments(duration=" + duration + ", scale=" + scale + ", tipMsg=" + tipMsg +
            ", metaHeight=" + metaHeight + ", metaWidth=" + metaWidth +
            ", threeDimensionalPhoto=" + threeDimensionalPhoto + ", abilities=" + Arrays.toString(abilities) +
            ", extraCvJson=" + extraCvJson + ")"
    }
}
