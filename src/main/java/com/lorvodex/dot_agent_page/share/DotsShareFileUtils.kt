/*
 * Writes share bitmaps into a folder under the app cache directory and returns their absolute
 * paths. getShareDir creates the folder, or an optional subfolder, on demand. getShareFile
 * resolves a name inside it, and saveBitmap compresses into that file. saveJpeg and savePng are
 * presets over saveBitmap. A file with the same name is overwritten, since FileOutputStream
 * truncates it.
 */
package com.lorvodex.dot_agent_page.share

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object DotsShareFileUtils {

    /**
     * Files go under cacheDir/nordador_share, or a subfolder of it when subDir is not blank.
     */
    private const val SHARE_DIR_NAME = "nordador_share"

    fun getShareDir(context: Context, subDir: String?): File {
        val dir = File(context.cacheDir, SHARE_DIR_NAME)
        val finalDir = if (subDir.isNullOrBlank()) dir else File(dir, subDir)
        if (!finalDir.exists()) {
            // The mkdirs result is not checked; a failure shows up later when the file is opened
            // for writing.
            finalDir.mkdirs()
        }
        return finalDir
    }

    fun getShareFile(context: Context, fileName: String, subDir: String? = null): File {
        return File(getShareDir(context, subDir), fileName)
    }

    fun saveBitmap(
        context: Context,
        bitmap: Bitmap,
        fileName: String,
        format: Bitmap.CompressFormat,
        quality: Int,
        recycleAfterSave: Boolean,
        subDir: String? = null
    ): String {
        val file = getShareFile(context, fileName, subDir)
        FileOutputStream(file).use { fos ->
            val success = bitmap.compress(format, quality.coerceIn(0, 100), fos)
            if (!success) {
                // Thrown inside use, so the stream still closes; a partial file may remain and the
                // bitmap is not recycled.
                throw IllegalStateException("save bitmap failed")
            }
        }
        // With recycleAfterSave true, callers must not draw or reuse the bitmap afterwards.
        if (recycleAfterSave) {
            bitmap.recycle()
        }
        return file.absolutePath
    }

    fun saveJpeg(
        context: Context,
        bitmap: Bitmap,
        fileName: String,
        quality: Int,
        recycleAfterSave: Boolean
    ): String {
        // No subDir is passed, so JPEGs always land in the top-level share folder.
        return saveBitmap(
            context = context,
            bitmap = bitmap,
            fileName = fileName,
            format = Bitmap.CompressFormat.JPEG,
            quality = quality,
            recycleAfterSave = recycleAfterSave
        )
    }

    fun savePng(
        context: Context,
        bitmap: Bitmap,
        fileName: String,
        recycleAfterSave: Boolean,
        subDir: String? = null
    ): String {
        return saveBitmap(
            context = context,
            bitmap = bitmap,
            fileName = fileName,
            format = Bitmap.CompressFormat.PNG,
            quality = 100,
            recycleAfterSave = recycleAfterSave,
            subDir = subDir
        )
    }
}
