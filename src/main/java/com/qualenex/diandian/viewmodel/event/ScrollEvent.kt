/*
 * Mutable scroll request holding a target position and a force flag, with hand-written value
 * equality over both fields.
 */
package com.qualenex.diandian.viewmodel.event

class ScrollEvent {
    var position: Int = 0;
    var isForceScroll: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScrollEvent) return false

        if (position != other.position) return false
        if (isForceScroll != other.isForceScroll) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        // For example, position 2 and forced gives 31*2 + 1231 = 1293, so equal events hash alike.
        result = 31 * result + isForceScroll.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScrollEvent(position=$position, isForceScroll=$isForceScroll)"
    }
}
