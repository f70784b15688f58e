/*
 * Builds a track from a React Native map; a null map gives an all-default track.
 */
package com.qualenex.common.api

import com.facebook.react.bridge.ReadableMap

/** One side-loaded text track of a SideLoadedTextTrackList, read from its JS map. */
data class SideLoadedTextTrack(
    val language: String? = null,
    val title: String = "",
    val uri: String = "",
    val type: String = ""
) {
    companion object {
        fun parse(map: ReadableMap?): SideLoadedTextTrack {
            if (map == null) return SideLoadedTextTrack()
            // A missing key and an explicit JS null both read as null. After that, title, uri and
            // type fall back to empty strings.
            fun str(key: String) = if (map.hasKey(key) && !map.isNull(key)) map.getString(key) else null
            return SideLoadedTextTrack(str("language"), str("title") ?: "", str("uri") ?: "", str("type") ?: "")
        }
    }
}
