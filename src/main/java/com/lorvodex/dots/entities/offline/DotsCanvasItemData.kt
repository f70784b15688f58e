/*
 * Gson maps a canvas item's JSON onto this class by snake_case key; type is a raw int read through
 * CanvasItemType, and each component field stays null when its key is absent.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsCanvasItemData(@SerializedName("id") val id: String = "",
                              @SerializedName("type") val type: Int = 0,
                              @SerializedName("list_component") val list: DotsCanvasItemListData? = null,
                              @SerializedName("image_component") val image: DotsCanvasItemImageData? = null,
                              @SerializedName("opinion_component") val opinion: DotsCanvasItemOpinionData? = null) {

    enum class CanvasItemType(val value: Int) {
        LIST(1),
        IMAGE(2),
        COMPARE(4),
        UNKNOWN(0);

        companion object {
            /**
             * A code with no match, such as 3, which lies between IMAGE and COMPARE, yields
             * UNKNOWN instead of throwing.
             */
            fun fromInt(value: Int) = CanvasItemType.values().find { it.value == value } ?: UNKNOWN
        }
    }
}
