/*
 * Maps track-type strings to constants, and fromValue gives PatchProxy the first chance to answer.
 */
package com.lorvodex.entities.diandian

import com.lorvodex.robust.PatchProxy

enum class CardTrackType(val value: String) {
    VIDEO_NOTE("video_note"),
    IMAGE_NOTE("image_note"),
    UNDERLINE("underline"),
    POI("poi"),
    PROFILE("profile"),
    GOODS("goods"),
    COMMENT("comment"),
    UNKNOWN("unknown");

    companion object {
        fun fromValue(value: String): CardTrackType {
            val patchProxyResult = PatchProxy.proxy1Para(value, this, Companion::class.java, 26063)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as CardTrackType
            }
            // This scans all eight constants in order. A string that matches none of them, or
            // differs only in case such as "Poi", gives UNKNOWN instead of throwing.
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
