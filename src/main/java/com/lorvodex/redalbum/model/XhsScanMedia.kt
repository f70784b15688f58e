/*
 * Bundles one page of scanned media items with the album they came from and the page number.
 */
package com.lorvodex.redalbum.model

import com.lorvodex.robust.PatchProxy

data class XhsScanMedia(
    val list: List<MediaBean>,
    private val album: AlbumBean,
    val pageNum: Int
) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, XhsScanMedia::class.java, 55789)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true
        if (other !is XhsScanMedia) return false

        if (list != other.list) return false
        // AlbumBean does not override equals, so two pages match only when they share the same
        // album instance, while the lists compare MediaBeans by path.
        if (album != other.album) return false
        if (pageNum != other.pageNum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + album.hashCode()
        result = 31 * result + pageNum
        return result
    }
}
