/*
 * Holds an image component decoded by Gson from snake_case JSON keys; textLocationType is a raw
 * int that LocationType.fromInt converts, while AlignmentType gives a matching int-to-enum lookup
 * that no field here uses.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsCanvasItemImageData(@SerializedName("url") val url: String = "",
                                   @SerializedName("width") val width: Int = 0,
                                   @SerializedName("height") val height: Int = 0,
                                   @SerializedName("text") val text: String = "",
                                   @SerializedName("desc") val desc: String = "",
                                   @SerializedName("link") val link: String = "",
                                   @SerializedName("text_location_type") val textLocationType: Int = 0) {


    /**
     * Codes 1 to 5 place the text; 0 and any code outside that range, such as 6, resolve to
     * UNKNOWN through fromInt.
     */
    enum class LocationType(val value: Int) {
        MIDDLE(1),
        BOTTOM_LEFT(2),
        BOTTOM_RIGHT(3),
        TOP_LEFT(4),
        TOP_RIGHT(5),
        UNKNOWN(0);

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: LocationType.UNKNOWN
        }
    }

    enum class AlignmentType(val value: Int) {
        CENTER(1),
        LEFT(2),
        RIGHT(3),
        UNKNOWN(0);

        companion object {
            fun fromInt(value: Int) = values().find { it.value == value } ?: AlignmentType.UNKNOWN
        }
    }
}
