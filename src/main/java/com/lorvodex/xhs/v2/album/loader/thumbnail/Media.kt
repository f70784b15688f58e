/*
 * Describes an item the thumbnail loader can fetch by content URI or by file path.
 */
package com.lorvodex.xhs.v2.album.loader.thumbnail

import android.net.Uri

interface Media {
    
    val isVideo: Boolean

    val hasId: Boolean

    val contentUri: Uri

    val path: String
}
