/*
 * Bundles the chunk layout, an optional main-bundle MD5 string and mutable tracking info. equals
 * and hashCode are written out over these three fields.
 */
package com.lorvodex.xhsreactnative.entities

import androidx.annotation.Keep

import com.lorvodex.robust.PatchProxy

@Keep
data class ReactManifest(
        val remote: ReactChunk,
        val mainBundleMd5: String?,
        var trackInfo: TrackInfo?
) {
        override fun equals(other: Any?): Boolean {
                val patchProxy = PatchProxy.proxy1Para(other, this, ReactManifest::class.java, 66241)
                if (patchProxy.isSupported) {
                        return patchProxy.result as Boolean
                }
                if (this === other) return true
                if (other !is ReactManifest) return false

                // Delegates to ReactChunk.equals, so the chunk arrays are compared by content.
                if (remote != other.remote) return false
                if (mainBundleMd5 != other.mainBundleMd5) return false
                if (trackInfo != other.trackInfo) return false

                return true
        }

        override fun hashCode(): Int {
                var result = remote.hashCode()
                // Null fields hash as 0. trackInfo is a var, so changing it after the object is
                // stored as a hash key changes its hash.
                result = 31 * result + (mainBundleMd5?.hashCode() ?: 0)
                result = 31 * result + (trackInfo?.hashCode() ?: 0)
                return result
        }
}
