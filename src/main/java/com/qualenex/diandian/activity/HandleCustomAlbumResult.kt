/*
 * Resolves a picked album Uri to a local path on the IO dispatcher, then passes that path to
 * handleSelectedImage on the caller's context.
 */
package com.qualenex.diandian.activity

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleCustomAlbumResult(context: MainActivity2, uri: Uri) {
    // 后台处理
    val localUrl = withContext(Dispatchers.IO) {
        context.getUploadViewModel().getPathFromUri(context, uri) ?: ""
    }
    // A null path becomes an empty string above, so an unresolved Uri is silently ignored.
    if (localUrl.isNotEmpty()) {
        context.handleSelectedImage(localUrl)
    }
}
