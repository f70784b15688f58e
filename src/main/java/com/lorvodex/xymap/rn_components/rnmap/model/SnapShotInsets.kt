/*
 * Immutable integer insets for four sides, with value equality and hashing over all four sides in
 * left, top, bottom, right order.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

class SnapShotInsets(
    val left: Int,
    val top: Int,
    val bottom: Int,
    val right: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnapShotInsets) return false

        if (left != other.left) return false
        if (top != other.top) return false
        if (bottom != other.bottom) return false
        if (right != other.right) return false

        return true
    }

    /**
     * Folds the sides with factor 31 in declaration order; for example, left 1, top 2, bottom 3,
     * right 4 give ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + bottom
        result = 31 * result + right
        return result
    }

    override fun toString(): String {
        return "SnapShotInsets(left=$left, top=$top, bottom=$bottom, right=$right)"
    }
}
