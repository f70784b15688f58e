/*
 * A process-wide singleton that keeps a concurrent map from string keys to file paths and owns a
 * preview folder under the app's external cache directory. putFilePath and getFilePath write and
 * read the map. clearCache deletes the folder and empties the map. getPreviewDir also creates the
 * folder, so calling it changes storage.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage

import android.content.Context

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.core.FileUtils

import java.io.File
import java.util.concurrent.ConcurrentHashMap

object PreviewImageCache {
    @JvmField
    val filePaths = ConcurrentHashMap<String, String>()

    fun clearCache(context: Context) {
        if (PatchProxy.proxyVoid1Para(context, this, PreviewImageCache::class.java, 5127)) return
        // If external cache storage is unavailable, nothing is deleted, but the map is still
        // cleared.
        getPreviewDir(context)?.let {
            FileUtils.deleteDirPath(it)
        }
        filePaths.clear()
    }

    fun getPreviewDir(context: Context): String? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, PreviewImageCache::class.java, 5128)
        if (result.isSupported) {
            return result.result as String?
        }
        return context.externalCacheDir?.absolutePath?.let { rootDir ->
            val dir = File("$rootDir${File.separator}preview")
            if (!dir.exists()) {
                dir.mkdirs()
            } else {
                // A plain file occupying the preview path is deleted so a directory can be created
                // in its place.
                if (!dir.isDirectory) {
                    dir.delete()
                    dir.mkdirs()
                }
            }
            dir.absolutePath
        }
    }

    fun putFilePath(key: String, filePath: String) {
        if (PatchProxy.proxyVoid2Para(key, filePath, this, PreviewImageCache::class.java, 5125)) return
        filePaths[key] = filePath
    }

    fun getFilePath(key: String): String? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(key, this, PreviewImageCache::class.java, 5126)
        if (result.isSupported) {
            return result.result as String?
        }
        // Returns null for a key that was never stored or was stored before the last clearCache.
        return filePaths[key]
    }
}
