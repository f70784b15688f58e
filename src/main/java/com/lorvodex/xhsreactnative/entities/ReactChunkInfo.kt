/*
 * Describes one chunk entry: name, two flags, source, content hash, segment id and an integer
 * array of dependencies. equals and hashCode are written out so the dependencies array is compared
 * by its contents.
 */
package com.lorvodex.xhsreactnative.entities

import androidx.annotation.Keep

import com.lorvodex.robust.PatchProxy

@Keep
data class ReactChunkInfo(
        val name: String,
        val preload: Boolean,
        val prefetch: Boolean,
        val source: String,
        val contentHash: String,
        val segmentId: Int,
        val dependencies: Array<Int>
) {
    override fun equals(other: Any?): Boolean {
        // When the proxy reports it is supported, its result is returned instead of the
        // field-by-field comparison below.
        val patchProxy = PatchProxy.proxy1Para(other, this, ReactChunkInfo::class.java, 66204)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) return true
        if (other !is ReactChunkInfo) return false

        if (name != other.name) return false
        if (preload != other.preload) return false
        if (prefetch != other.prefetch) return false
        if (source != other.source) return false
        if (contentHash != other.contentHash) return false
        if (segmentId != other.segmentId) return false
        // The only array field, so it is the only one that needs contentEquals rather than !=.
        if (!dependencies.contentEquals(other.dependencies)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // Booleans fold in as 1 or 0 in the 31-multiplier chain, and segmentId is added as its raw
        // int. Overflow wraps silently, which hashing tolerates.
        result = 31 * result + (if (preload) 1 else 0)
        result = 31 * result + (if (prefetch) 1 else 0)
        result = 31 * result + source.hashCode()
        result = 31 * result + contentHash.hashCode()
        result = 31 * result + segmentId
        result = 31 * result + dependencies.contentHashCode()
        return result
    }
}
