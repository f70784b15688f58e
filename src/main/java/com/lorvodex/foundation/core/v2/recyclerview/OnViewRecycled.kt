/*
 * Event value holding the adapter position of a recycled item view. Two instances are equal when
 * their positions match, unless PatchProxy supplies the answer first.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.robust.PatchProxy

class OnViewRecycled(val position: Int) {

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, OnViewRecycled::class.java, 31966)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            if (this === other) return true
            if (other !is OnViewRecycled) return false

            if (position != other.position) return false

            return true
        }
    }

    override fun hashCode(): Int {
        // The position itself is the hash, which matches equality on position alone.
        return position
    }

    override fun toString(): String {
        return "OnViewRecycled(position=$position)"
    }
}
