/*
 * Value holder that pairs an optional PAG description and an optional Lottie description with a
 * fallback image string and a source string. It is compared, hashed and printed field by field.
 */
package com.lorvodex.anim

import com.lorvodex.robust.PatchProxy

class AnimationInfo(
    val pagInfo: PAGInfo? = null,
    val lottieInfo: LottieInfo? = null,
    val fallbackImage: String = "",
    val source: String = ""
) {
    override fun equals(other: Any?): Boolean {
        // PatchProxy is checked first. When the object it returns reports isSupported, that
        // object's result replaces the whole comparison below.
        PatchProxy.proxy1Para(other, this, AnimationInfo::class.java, 71228).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is AnimationInfo) return false

        // Each nested info is compared with its own equals, so two null pagInfo values count as
        // equal.
        if (pagInfo != other.pagInfo) return false
        if (lottieInfo != other.lottieInfo) return false
        if (fallbackImage != other.fallbackImage) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash with null counted as 0. With both infos null,
        // fallbackImage "a" (97) and source "b" (98), the steps give 0, 0, 97, then 97*31+98 =
        // 3105.
        var result = pagInfo?.hashCode() ?: 0
        result = 31 * result + (lottieInfo?.hashCode() ?: 0)
        result = 31 * result + fallbackImage.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnimationInfo(pagInfo=$pagInfo, lottieInfo=$lottieInfo, fallbackImage=$fallbackImage, source=$source)"
    }
}
