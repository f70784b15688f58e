/*
 * Weak reference whose equality and hash follow the referent, so list lookups treat two references
 * to the same view as one entry, and two cleared references as equal.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy
import java.lang.ref.WeakReference

class ATWeakReference<T>(
    referent: T
): WeakReference<T>(referent) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, ATWeakReference::class.java, 55559)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (other !is ATWeakReference<*>) {
            return false;
        }
        val t1 = get();
        val t2 = other.get();
        if (t1 == null && t2 == null) return true
        return t1 == t2
    }

    /**
     * Hash of the live referent, or -1 once the referent has been cleared.
     */
    override fun hashCode(): Int {
        get()?.let { return it.hashCode() }
        return -1
    }
}
