/*
 * Holds image placement and variant fields that Gson fills from snake_case JSON keys. Setters are
 * private, so values come from deserialization and default to zero or empty strings when a key is
 * absent.
 */
package com.lorvodex.dots.markdown.image

import com.google.gson.annotations.SerializedName

class DotsImageInfo {
    @SerializedName("x")
    var x: Int = 0
        private set

    @SerializedName("y")
    var y: Int = 0
        private set

    @SerializedName("width")
    var width: Int = 0
        private set

    @SerializedName("height")
    var height: Int = 0
        private set

    @SerializedName("paragraph_num")
    private var paragraphNum: Int = 0

    @SerializedName("light")
    var light: String = ""
        private set

    @SerializedName("dark")
    var dark: String = ""
        private set

    @SerializedName("note_id")
    private var noteId: String = ""
}
