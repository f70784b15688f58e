/*
 * Holds a map of chunk entries keyed by string plus two integer arrays. It overrides equals and
 * hashCode so the arrays are compared by their contents and not as references.
 */
package com.lorvodex.xhsreactnative.entities

import androidx.annotation.Keep

import com.lorvodex.robust.PatchProxy

@Keep
data class ReactChunk(val chunks: Map<String, ReactChunkInfo>, val preload: Array<Int>, val prefetch: Array<Int>) {
    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy1Para(other, this, ReactChunk::class.java, 66184)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) return true
        if (other !is ReactChunk) return false

        if (chunks != other.chunks) return false
        // Arrays need contentEquals: == on an array compares references, so two separately parsed
        // copies holding the same numbers would otherwise be unequal.
        if (!preload.contentEquals(other.preload)) return false
        if (!prefetch.contentEquals(other.prefetch)) return false

        return true
    }

    override fun hashCode(): Int {
        // Content hashes keep this consistent with equals: two instances whose preload arrays are
        // separate objects holding [1, 2] get the same hash.
        var result = chunks.hashCode()
        result = 31 * result + preload.contentHashCode()
        result = 31 * result + prefetch.contentHashCode()
        return result
    }

}
