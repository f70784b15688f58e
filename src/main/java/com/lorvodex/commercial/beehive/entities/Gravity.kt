/*
 * Gravity options, each with a numeric code and a lowercase name; both lookups return CENTER for
 * anything they do not recognise, so callers never receive null.
 */
package com.lorvodex.commercial.beehive.entities

enum class Gravity(val value: Int, val rawValue: String) {
    CENTER(0, "center"),
    CENTER_HORIZONTAL(1, "center_horizontal"),
    CENTER_VERTICAL(2, "center_vertical"),
    START(3, "start"),
    END(4, "end"),
    TOP(5, "top"),
    BOTTOM(6, "bottom");

    companion object {
        //根据整型获取
        fun fromValue(value: Int?): Gravity {
            // value may be null: null, 0 and any code outside 1 to 6 all resolve to CENTER.
            return when (value) {
                1 -> CENTER_HORIZONTAL
                2 -> CENTER_VERTICAL
                3 -> START
                4 -> END
                5 -> TOP
                6 -> BOTTOM
                else -> CENTER
            }
        }

        //根据字符串获取
        fun fromValue(rawValue: String): Gravity {
            // Only exact lowercase names match; "center" itself and unknown names such as "left"
            // fall through to CENTER.
            return when (rawValue) {
                "center_horizontal" -> CENTER_HORIZONTAL
                "center_vertical" -> CENTER_VERTICAL
                "start" -> START
                "end" -> END
                "top" -> TOP
                "bottom" -> BOTTOM
                else -> CENTER
            }
        }
    }
}
