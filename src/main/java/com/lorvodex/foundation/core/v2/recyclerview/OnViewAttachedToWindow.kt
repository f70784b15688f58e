/*
 * Event value holding the adapter position at which an item view was attached. Two instances are
 * equal when their positions match, unless PatchProxy supplies the answer first.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.robust.PatchProxy

class OnViewAttachedToWindow(val position: Int) {

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, OnViewAttachedToWindow::class.java, 31918)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            if (this === other) return true
            if (other !is OnViewAttachedToWindow) return false

            if (position != other.position) return false

            return true
        }
    }

    override fun hashCode(): Int {
        // The position itself is the hash, which matches equality on position alone.
        return position
    }

    override fun toString(): String {
        return "OnViewAttachedToWindow(position=$position)"
    }
}
