/*
 * Resolves a Uri to a file path through the upload view model, returning an empty string instead
 * of null.
 */
package com.qualenex.diandian.activity

import android.net.Uri

internal suspend fun MainActivity2.resolveImagePath(uri: Uri): String {
    val uploadViewModel = this.getUploadViewModel()
    val resolved = uploadViewModel.getFilePath(this, uri)
    return resolved ?: ""
}
