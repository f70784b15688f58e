/*
 * Holds mutable page, type, album, media-count and timing values, with equality and hashing over
 * all eight properties.
 */
package com.lorvodex.xhs.v2.album.model

/**
 * When showTime is not passed, it takes the loadTime given in the same call, so
 * AlbumTrackBean(loadTime = 120) has showTime 120.
 */
data class AlbumTrackBean(
    var page: String = "",
    var type: String = "all",
    var album: String = "all",
    var mediaCount: Int = 0,
    var startLoadMediaTime: Long = 0,
    var loadTime: Long = 0,
    var showTime: Long = loadTime,
    var loadFunction: String = "all",
) {

    companion object;

    /**
     * Two beans are equal only when every one of the eight properties matches; the first
     * difference returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumTrackBean) return false

        if (page != other.page) return false
        if (type != other.type) return false
        if (album != other.album) return false
        if (mediaCount != other.mediaCount) return false
        if (startLoadMediaTime != other.startLoadMediaTime) return false
        if (loadTime != other.loadTime) return false
        if (showTime != other.showTime) return false
        if (loadFunction != other.loadFunction) return false

        return true
    }

    /**
     * Mixes the same eight properties with the multiply-by-31 scheme, so equal beans hash equally;
     * since all fields are var, changing one after the bean is put in a hash set or map changes
     * its hash.
     */
    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + album.hashCode()
        result = 31 * result + mediaCount
        result = 31 * result + startLoadMediaTime.hashCode()
        result = 31 * result + loadTime.hashCode()
        result = 31 * result + showTime.hashCode()
        result = 31 * result + loadFunction.hashCode()
        return result
    }
}
