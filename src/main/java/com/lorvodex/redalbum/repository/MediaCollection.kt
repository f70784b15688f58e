/*
 * Queries one page of media inside an album and passes the cursor to an IAlbum callback along with
 * the page number. loadMedia stores the album, the query function and the paging values in fields,
 * then dispatchMedia reads those fields. A later dispatchMedia call therefore repeats the last
 * query unchanged. A single MediaLoader is created on first load and reused.
 */
package com.lorvodex.redalbum.repository

import android.content.Context
import com.lorvodex.redalbum.callback.IAlbum
import com.lorvodex.redalbum.callback.QueryMediaFunction
import com.lorvodex.redalbum.loader.MediaLoader
import com.lorvodex.redalbum.model.AlbumBean
import com.lorvodex.robust.PatchProxy

/**
 *
 * MediaCollection 负责媒体列表的拉取
 */
class MediaCollection(private val context: Context, private val mediaType: Int) {
    private var loader: MediaLoader? = null
    private var albumCallbacks: IAlbum? = null
    /**
     * The query function and paging fields hold whatever the most recent loadMedia call set; they
     * start as QUERY_ALL, page 0 and 200 per page.
     */
    private var queryFunction = QueryMediaFunction.QUERY_ALL
    private var album: AlbumBean? = null
    private val firstPage = 1
    private var pageNum = 0
    private var perPageCount = 200

    /**
     * 相册里面解析数据
     * 根据 queryFunction 与分页参数查询媒体
     */
    fun loadMedia(
        album: AlbumBean,
        queryFunction: QueryMediaFunction = QueryMediaFunction.QUERY_ALL,
        pageNum: Int = 0,
        perPageCount: Int = 200
    ) {
        val patchProxyResult = PatchProxy.proxyVoid4Para(
            album,
            queryFunction,
            pageNum,
            perPageCount,
            this,
            MediaCollection::class.java,
            55820
        )
        if (patchProxyResult) {
            return
        }
        // Every argument overwrites the stored state, so loadMedia(album) without paging arguments
        // resets pageNum to 0 and perPageCount to 200 even when a later page was loaded before.
        this.album = album
        this.queryFunction = queryFunction
        this.pageNum = pageNum
        this.perPageCount = perPageCount
        if (loader == null) {
            loader = MediaLoader(context)
        }
        dispatchMedia()
    }

    fun dispatchMedia() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            MediaCollection::class.java,
            55825
        )
        if (patchProxyResult) {
            return
        }
        // Before any loadMedia call the album is null, so a default AlbumBean is queried; at that
        // point the loader is still null, so the cursor is null as well.
        val albumNonNull = album ?: AlbumBean()
        val cursor = loader?.queryMedia(
            albumNonNull,
            mediaType,
            queryFunction,
            pageNum,
            perPageCount
        )
        // The page number goes back with the cursor, so the callback can match the result to its
        // request; for example, loadMedia(album, pageNum = 2) reports page 2.
        albumCallbacks?.onPageLoad(cursor, pageNum)
    }

    fun setAlbumCallbacks(albumCallbacks: IAlbum) {
        val patchProxyResult = PatchProxy.proxyVoid1Para(
            albumCallbacks,
            this,
            MediaCollection::class.java,
            55819
        )
        if (patchProxyResult) {
            return
        }
        this.albumCallbacks = albumCallbacks
    }
}
