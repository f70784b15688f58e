/*
 * Fetches the favorite album list and passes it to an IAlbum callback marked as the favorite
 * album. The callback must be set first; loadFavorites creates one FavoriteAlbumLoader, reuses it
 * on later calls, then runs dispatchFavorites.
 */
package com.lorvodex.redalbum.repository

import android.content.Context
import androidx.annotation.RequiresApi
import com.lorvodex.redalbum.callback.IAlbum
import com.lorvodex.redalbum.loader.FavoriteAlbumLoader
import com.lorvodex.robust.PatchProxy

/**
 *
 * FavoriteCollection 负责收藏相册的拉取
 */
@RequiresApi
class FavoriteCollection(private val context: Context) {

    /**
     * Null until loadFavorites runs; a dispatch before that delivers a null cursor.
     */
    private var loader: FavoriteAlbumLoader? = null
    private var albumCallbacks: IAlbum? = null

    fun loadFavorites() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            FavoriteCollection::class.java,
            55814
        )
        if (patchProxyResult) {
            return
        }
        if (loader == null) {
            loader = FavoriteAlbumLoader(context)
        }
        dispatchFavorites()
    }

    fun dispatchFavorites() {
        val patchProxyResult = PatchProxy.proxyVoid0Para(
            this,
            FavoriteCollection::class.java,
            55815
        )
        if (patchProxyResult) {
            return
        }
        val cursor = loader?.queryFavoriteAlbum()
        // The isFavoriteAlbum flag lets the shared callback tell this result apart from the plain
        // and video album lists; with no callback set, the result is discarded.
        albumCallbacks?.onAlbumLoad(cursor, isFavoriteAlbum = true)
    }

    fun setAlbumCallbacks(albumCallbacks: IAlbum) {
        val patchProxyResult = PatchProxy.proxyVoid1Para(
            albumCallbacks,
            this,
            FavoriteCollection::class.java,
            55813
        )
        if (patchProxyResult) {
            return
        }
        this.albumCallbacks = albumCallbacks
    }
}
