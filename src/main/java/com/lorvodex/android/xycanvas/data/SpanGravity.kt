/*
 * Maps a string to a gravity by exact match on v; any other string falls back to BOTTOM.
 */
package com.lorvodex.android.xycanvas.data

enum class SpanGravity(val v: String) {
    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom"),
    ;

    companion object {

        fun ofValue(value: String): SpanGravity {
            return values().firstOrNull {
                it.v == value
            } ?: BOTTOM
        }

    }

}
