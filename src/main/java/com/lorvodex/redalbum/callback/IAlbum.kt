/*
 * Callback that receives album lists and paged media results, both as cursors.
 */
package com.lorvodex.redalbum.callback

import android.database.Cursor

interface IAlbum {
    fun onAlbumLoad(cursor: Cursor?, isVideoAlbum: Boolean = false, isFavoriteAlbum: Boolean = false)
    fun onPageLoad(cursor: Cursor?, pageNum: Int)
}
