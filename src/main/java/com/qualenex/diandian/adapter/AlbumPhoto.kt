/*
 * Pairs a photo's content URI, used for thumbnails, with its file path.
 */
package com.qualenex.diandian.adapter

import android.net.Uri

data class AlbumPhoto(
    val contentUri: Uri,
    val filePath: String,
)
