/*
 * Value object carrying the position, data and optional payload of one bind call, so it can be
 * published as an event and compared with earlier ones. Unless PatchProxy answers first, equality
 * requires identity or all three fields to match.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import com.lorvodex.robust.PatchProxy

class OnBindViewHolder<T>(
        val position: Int,
        val data: T,
        val payload: Any?
) {

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, OnBindViewHolder::class.java, 31888)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            if (this === other) return true
            if (other !is OnBindViewHolder<*>) {
                return false
            }
            if (position != other.position) {
                return false
            }
            if (data != other.data) {
                return false
            }
            if (payload != other.payload) {
                return false
            }
            return true
        }
    }

    override fun hashCode(): Int {
        var result = position
        // Uses the same fields as equals, folded with 31, and hashes null as 0. For example,
        // position 2, data hash 5 and a null payload give 31*2+5=67, then 31*67+0=2077.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (payload?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OnBindViewHolder(position=$position, data=$data, payload=$payload)"
    }
}
