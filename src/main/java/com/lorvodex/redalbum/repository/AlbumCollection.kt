/*
 * Fetches the album list for one media type and passes the resulting cursor to an IAlbum callback.
 * Register the callback with setAlbumCallbacks before loadAlbums runs. loadAlbums creates a single
 * AlbumLoader and reuses it, and dispatchAlbums reruns the query with that same loader.
 */
package com.lorvodex.redalbum.repository

import android.content.Context
import com.lorvodex.redalbum.callback.IAlbum
import com.lorvodex.redalbum.loader.AlbumLoader
import com.lorvodex.robust.PatchProxy

/**
 * Main entrance for loading data of the Albums
 *
 */
class AlbumCollection(private val context: Context, private val mediaType: Int) {

    /**
     * Stays null until the first loadAlbums call, so calling dispatchAlbums before that passes a
     * null cursor to the callback.
     */
    private var loader: AlbumLoader? = null

    private var albumCallbacks: IAlbum? = null

    /**
     * creates the loader on first use, then dispatches albums.
     */
    fun loadAlbums() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            AlbumCollection::class.java,
            55811
        )
        // If the proxy returns true, the method ends here without creating the loader or
        // dispatching; every method in this class starts with this guard.
        if (patchProxyResult) {
            return
        }
        if (loader == null) {
            loader = AlbumLoader(context)
        }
        dispatchAlbums()
    }

    /**
     * notify dispatch albums of specified [mediaType]
     */
    fun dispatchAlbums() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            AlbumCollection::class.java,
            55812
        )
        if (patchProxyResult) {
            return
        }
        val cursor = loader?.queryAlbums(mediaType)
        // When no callback is registered, the cursor is dropped without notice; onAlbumLoad gets
        // no favorite or video flag here.
        albumCallbacks?.onAlbumLoad(cursor)
    }

    fun setAlbumCallbacks(albumCallbacks: IAlbum) {
        val patchProxyResult = PatchProxy.proxyVoid1Para(
            albumCallbacks,
            this,
            AlbumCollection::class.java,
            55810
        )
        if (patchProxyResult) {
            return
        }
        this.albumCallbacks = albumCallbacks
    }
}
