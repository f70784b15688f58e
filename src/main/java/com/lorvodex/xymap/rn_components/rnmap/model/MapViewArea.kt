/*
 * Holds four edge paddings as floats plus two flags, withAnimation and shouldMove. The paddings
 * are mutable, but the flags are fixed at construction. equals and hashCode cover all six fields,
 * so changing a padding changes the result of both.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

open class MapViewArea(
    var paddingLeft: Float,
    var paddingTop: Float,
    var paddingBottom: Float,
    var paddingRight: Float,
    val withAnimation: Boolean,
    val shouldMove: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapViewArea) return false

        // Float.compareTo is used instead of ==, so NaN paddings compare equal and 0f differs from
        // -0f, which matches Float.hashCode.
        if (paddingLeft.compareTo(other.paddingLeft) != 0) return false
        if (paddingTop.compareTo(other.paddingTop) != 0) return false
        if (paddingBottom.compareTo(other.paddingBottom) != 0) return false
        if (paddingRight.compareTo(other.paddingRight) != 0) return false
        if (withAnimation != other.withAnimation) return false

        return shouldMove == other.shouldMove
    }

    override fun hashCode(): Int {
        var result = paddingLeft.hashCode()
        result = 31 * result + paddingTop.hashCode()
        result = 31 * result + paddingBottom.hashCode()
        result = 31 * result + paddingRight.hashCode()
        result = 31 * result + withAnimation.hashCode()
        result = 31 * result + shouldMove.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapViewArea(paddingLeft=$paddingLeft, paddingTop=$paddingTop, paddingBottom=$paddingBottom" +
            ", paddingRight=$paddingRight, withAnimation=$withAnimation, shouldMove=$shouldMove)"
    }
}
