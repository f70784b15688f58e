package com.qualenex.common.api

import android.net.Uri
import com.facebook.react.bridge.ReadableMap

/**
 * One side-loaded subtitle track as given from JS: language, title, uri and mime type.
 */
data class SideLoadedTextTrack(
    var language: String? = null,
    var title: String? = null,
    var uri: Uri = Uri.EMPTY,
    var type: String? = null
) {
    companion object {
        /**
         * Missing keys keep their defaults; a null map gives an empty track.
         */
        fun parse(src: ReadableMap?): SideLoadedTextTrack {
            val track = SideLoadedTextTrack()
            if (src == null) return track
            if (src.hasKey("language")) track.language = src.getString("language")
            if (src.hasKey("title")) track.title = src.getString("title")
            if (src.hasKey("uri")) track.uri = Uri.parse(src.getString("uri") ?: "")
            if (src.hasKey("type")) track.type = src.getString("type")
            return track
        }
    }
}
