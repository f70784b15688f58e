/*
 * Immutable circle description: an id, a coordinate list, a radius, and fill and stroke styling
 * with colours held as strings.
 */
package com.lorvodex.redmap.basepoimap.model

data class CircleInfo(
        val circleId: String,
        val coordinate: List<Double>,
        val radius: Double,
        val fillColor: String,
        val strokeWidth: Float,
        val strokeColor: String
)
