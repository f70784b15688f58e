/*
 * Checks an XYMapMarkerInfo for a non-blank id, a coordinate and a positive size, in that order,
 * and returns the first failure as a message or null when all pass.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

fun XYMapMarkerInfo.validateMarkerInfo(): String? {
    val ids = id
    if (ids.isNullOrBlank()) {
        return "invalid id:${this.id}"
    }
    if (coordinate == null) {
        return "coordinate is null"
    }
    if (size == null || size.width <= 0 || size.height <= 0) {
        return "invalid size:${size}"
    }
    return null
}
