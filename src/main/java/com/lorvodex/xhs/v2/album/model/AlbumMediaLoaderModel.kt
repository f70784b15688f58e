/*
 * Loads the media of one album through an AndroidX loader with id 2. The loadAlbum method packs
 * the album under "arg_album", onCreateLoader reads it back to build an AlbumMediaLoader, and a
 * non-null result cursor goes to onMediaLoaded. The attach method must run first to supply the
 * activity, the callback and the LoaderManager; after release, loadAlbum does nothing until attach
 * runs again.
 */
package com.lorvodex.xhs.v2.album.model

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.loader.AlbumMediaLoader
import com.lorvodex.xhs.v2.album.model.callback.AlbumMediaCallbacks
import java.util.Objects

class AlbumMediaLoaderModel : LoaderManager.LoaderCallbacks<Cursor> {

    val loaderId = 2;
    private var mixedMode = false
    private var activity: FragmentActivity? = null
    private var callbacks: AlbumMediaCallbacks? = null
    private var loaderManager: LoaderManager? = null

    fun loadAlbum(albumBean: AlbumBean) {
        loaderManager?.let {
            // The first call creates the loader; later calls restart it with the new album, so
            // switching albums rebuilds the query rather than reusing the old cursor.
            if (it.getLoader<Cursor>(loaderId) == null) {
                it.initLoader(loaderId, Bundle().apply {
                    putParcelable("arg_album", albumBean)
                }, this)
            } else {
                loaderManager?.restartLoader(loaderId, Bundle().apply {
                    putParcelable("arg_album", albumBean)
                }, this)
            }
        }
    }

    fun attach(activity: FragmentActivity, callbacks: AlbumMediaCallbacks) {
        this.activity = activity
        this.callbacks = callbacks
        this.loaderManager = LoaderManager.getInstance(activity)
    }

    fun release() {
        loaderManager?.destroyLoader(loaderId)
        loaderManager = null
    }

    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        // If attach has not run, requireNonNull throws a NullPointerException with the given
        // message.
        val context = Objects.requireNonNull<FragmentActivity>(activity, "AlbumCollection.onCreateLoader context 不能为空")
        // With no bundle or no album in it, an empty AlbumBean is used.
        val album = bundle?.getParcelable<AlbumBean>("arg_album") ?: AlbumBean()
        return AlbumMediaLoader.createLoader(
            context,
            album,
            if (mixedMode) 1 else 0
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // A null cursor is dropped, so onMediaLoaded only receives a real cursor.
        if (cursor != null) callbacks?.onMediaLoaded(cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        callbacks?.onMediaReset()
    }

    fun setMixedMode(mixedMode: Boolean) {
        this.mixedMode = mixedMode
    }
}
