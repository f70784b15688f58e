/*
 * Holds album-loading settings that are assembled through a chained Builder whose setters each
 * return the builder itself. build copies the builder's current values into the config, and the
 * config's properties stay mutable after that.
 */
package com.lorvodex.redalbum.config

import com.lorvodex.redalbum.util.lru.BitmapLruCache

class XhsAlbumDataConfig private constructor(
    var mediaType: Int,
    var supportPaging: Boolean,
    var perPageCount: Int,
    var needVideoAlbum: Boolean,
    var thumbnailCache: BitmapLruCache,
    var thumbnailPlaceHolder: Int?,
    var loadFavoriteAlbum: Boolean,
    val abConfig: AlbumABConfig
) {

    /**
     * Defaults are mediaType 0, no paging, 200 items per page, video album on, favorites off, a
     * BitmapLruCache(30) and the shared default AB config. thumbnailPlaceHolder and abConfig have
     * no setter here, so they change only through the constructor or copy().
     */
    data class Builder(
        private var mediaType: Int = 0,
        private var supportPaging: Boolean = false,
        private var perPageCount: Int = 200,
        private var needVideoAlbum: Boolean = true,
        private var thumbnailCache: BitmapLruCache = BitmapLruCache(30),
        private var thumbnailPlaceHolder: Int? = null,
        private var loadFavoriteAlbum: Boolean = false,
        private var abConfig: AlbumABConfig = defaultConfig
    ) {

        fun setMediaType(mediaType: Int) = apply {
            this.mediaType = mediaType
        }

        fun setSupportPaging(supportPaging: Boolean) = apply {
            this.supportPaging = supportPaging
        }

        fun setPerPageCount(perPageCount: Int) = apply {
            this.perPageCount = perPageCount
        }

        /**
         * 是否需要第一个视频合集
         */
        fun setNeedVideoAlbum(needVideoAlbum: Boolean) = apply {
            this.needVideoAlbum = needVideoAlbum
        }

        /**
         * 图片LRU缓存大小
         */
        fun setThumbnailCacheSize(thumbnailCacheSize: Int) = apply {
            // Each call replaces the cache with a new instance, so this builder no longer holds
            // any earlier cache object.
            this.thumbnailCache = BitmapLruCache(thumbnailCacheSize)
        }

        fun setLoadFavoriteAlbum(loadFavoriteAlbum: Boolean) = apply {
            this.loadFavoriteAlbum = loadFavoriteAlbum
        }

        /**
         * The thumbnail cache is passed by reference, so every config built from the same builder
         * shares one cache instance.
         */
        fun build(): XhsAlbumDataConfig {
            return XhsAlbumDataConfig(
                mediaType, supportPaging, perPageCount, needVideoAlbum,
                thumbnailCache, thumbnailPlaceHolder, loadFavoriteAlbum, abConfig
            )
        }
    }

    companion object
}
