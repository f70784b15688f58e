/*
 * Callback that receives a loader model with its finished cursor, or notice that the loader was
 * reset.
 */
package com.lorvodex.xhs.v2.album.model.callback

import android.database.Cursor
import com.lorvodex.xhs.v2.album.model.abs.IAlbumLoaderModel

interface AlbumCallbacks {

    fun onLoadFinished(iAlbumLoaderModel: IAlbumLoaderModel, cursor: Cursor)
    fun onLoaderReset(iAlbumLoaderModel: IAlbumLoaderModel)
}
