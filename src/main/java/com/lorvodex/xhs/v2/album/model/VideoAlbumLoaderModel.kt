/*
 * Runs VideoAlbumLoader through an AndroidX loader with id 1 and passes its cursor and resets to
 * an AlbumCallbacks. The attach method stores the activity and callback and fetches the
 * LoaderManager; loadAlbums then creates or restarts the loader, and release destroys it and drops
 * the manager, so later loads do nothing until attach runs again.
 */
package com.lorvodex.xhs.v2.album.model

import android.database.Cursor
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.lorvodex.xhs.v2.album.loader.VideoAlbumLoader
import com.lorvodex.xhs.v2.album.model.abs.IAlbumLoaderModel
import com.lorvodex.xhs.v2.album.model.callback.AlbumCallbacks
import java.util.Objects

class VideoAlbumLoaderModel : LoaderManager.LoaderCallbacks<Cursor>, IAlbumLoaderModel {

    /**
     * Id 1 differs from the 0 and 2 of the other models, so all three can share one activity's
     * LoaderManager.
     */
    val loaderId = 1
    private var activity: FragmentActivity? = null
    private var callbacks: AlbumCallbacks? = null
    private var loaderManager: LoaderManager? = null

    fun loadAlbums() {
        loaderManager?.let {
            // initLoader only on the first call; restartLoader afterwards forces a fresh query
            // instead of returning the last result.
            if (it.getLoader<Cursor>(loaderId) == null) {
                it.initLoader(loaderId, Bundle(), this)
            } else {
                it.restartLoader(loaderId, Bundle(), this)
            }
        }
    }

    fun attach(activity: FragmentActivity, callbacks: AlbumCallbacks) {
        this.activity = activity
        this.callbacks = callbacks
        loaderManager = LoaderManager.getInstance(activity)
    }

    fun release() {
        loaderManager?.destroyLoader(loaderId)
        loaderManager = null
    }

    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        // If attach has not run, requireNonNull throws a NullPointerException with the given
        // message.
        val context = Objects.requireNonNull<FragmentActivity>(activity, "AlbumCollection.onCreateLoader context 不能为空")
        return VideoAlbumLoader.create(
            context
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        callbacks?.onLoadFinished(this, cursor)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        callbacks?.onLoaderReset(this)
    }

}
