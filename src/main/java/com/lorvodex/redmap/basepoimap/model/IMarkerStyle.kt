/*
 * Sealed style contract whose implementers default to full opacity and no collision rectangle.
 */
package com.lorvodex.redmap.basepoimap.model

sealed interface IMarkerStyle {
    val alpha: Float
        get() = 1f

    val collisionRect: CollisionRect?
        get() = null
}
