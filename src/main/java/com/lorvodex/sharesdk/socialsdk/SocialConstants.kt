/*
 * Resolves the folder for social share images and creates it on disk if it is missing. The folder
 * is under the app-specific external files folder, or the internal files folder when there is
 * none. The resolved path is cached in the companion, so every instance shares it.
 */
package com.lorvodex.sharesdk.socialsdk

import android.content.Context
import android.text.TextUtils
import java.io.File

class SocialConstants {

    /**
     * The first call builds and caches the path. Later calls reuse that cached path, even when
     * given a different context.
     */
    fun getImageDirectory(context: Context): String =
            if (TextUtils.isEmpty(imageDirectory)) {
                SocialConstants.buildImageDirectory(context).apply {
                    imageDirectory = this
                }
            } else {
                imageDirectory
            }.also { dirPath ->
                File(dirPath).also {
                    // This check runs on every call, so a folder deleted after caching is made
                    // again.
                    if (!it.exists()) it.mkdirs()
                }
            }

    companion object {
        private var imageDirectory = ""

        @JvmField
        val instance: SocialConstants = SocialConstants()

        @JvmStatic
        fun buildImageDirectory(context: Context): String =
                context.getExternalFilesDir(null)?.absolutePath.orEmpty().let {
                    // orEmpty turns a null external folder into "", which counts as blank. For
                    // example, "/data/x/files" becomes "/data/x/files/Images/.social/".
                    if (it.isBlank()) context.filesDir.absolutePath else it
                }.plus(File.separator).plus("Images").plus(File.separator).plus(".social").plus(File.separator)
    }
}
