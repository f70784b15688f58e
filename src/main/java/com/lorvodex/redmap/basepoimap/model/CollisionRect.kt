/*
 * Immutable integer rectangle of position and size; scale is 1.0 when omitted.
 */
package com.lorvodex.redmap.basepoimap.model

data class CollisionRect(
        val x: Int,
        val y: Int,
        val width: Int,
        val height: Int,
        val scale: Double = 1.0
)
