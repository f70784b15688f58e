/*
 * Typed, named piece of a time string whose mutable value is left out of equals and hashCode.
 */
package com.lorvodex.android.xycanvas.utils

data class TimePart(
    val type: TimePartType,
    val name: String
) {
    var value: Int = 0
}
