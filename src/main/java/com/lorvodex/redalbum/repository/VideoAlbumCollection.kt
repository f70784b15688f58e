/*
 * Fetches the video album list and passes it to an IAlbum callback marked as the video album.
 * setAlbumCallbacks must run first. loadVideoAlbums creates a single VideoAlbumLoader once and
 * then dispatches, and dispatchVideoAlbums can be called again to re-query.
 */
package com.lorvodex.redalbum.repository

import android.content.Context
import com.lorvodex.redalbum.callback.IAlbum
import com.lorvodex.redalbum.loader.VideoAlbumLoader
import com.lorvodex.robust.PatchProxy

/**
 *
 * VideoAlbumCollection 负责视频相册列表的拉取
 */
class VideoAlbumCollection(private val context: Context) {

    /**
     * Null until the first loadVideoAlbums call; dispatching before that sends a null cursor.
     */
    private var loader: VideoAlbumLoader? = null
    private var albumCallbacks: IAlbum? = null

    /**
     * 视频相册
     * 视频列表
     */
    fun loadVideoAlbums() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            VideoAlbumCollection::class.java,
            55867
        )
        if (patchProxyResult) {
            return
        }
        if (loader == null) {
            loader = VideoAlbumLoader(context)
        }
        dispatchVideoAlbums()
    }

    fun dispatchVideoAlbums() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            VideoAlbumCollection::class.java,
            55871
        )
        if (patchProxyResult) {
            return
        }
        val cursor = loader?.queryVideoAlbums()
        // isVideoAlbum marks this result for the shared callback; with no callback registered, the
        // cursor is dropped.
        albumCallbacks?.onAlbumLoad(cursor, isVideoAlbum = true)
    }

    fun setAlbumCallbacks(albumCallbacks: IAlbum) {
        val patchProxyResult = PatchProxy.proxyVoid1Para(
            albumCallbacks,
            this,
            VideoAlbumCollection::class.java,
            55865
        )
        if (patchProxyResult) {
            return
        }
        this.albumCallbacks = albumCallbacks
    }
}
