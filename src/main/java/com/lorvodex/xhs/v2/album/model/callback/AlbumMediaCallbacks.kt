/*
 * Callback that receives a loaded media cursor, or notice of a reset.
 */
package com.lorvodex.xhs.v2.album.model.callback

import android.database.Cursor

interface AlbumMediaCallbacks {

    fun onMediaLoaded(cursor: Cursor)
    fun onMediaReset()
}
