/*
 * Turns a content uri into a readable file path by copying its bytes into a fresh file under the
 * app cache directory.
 */
package com.lorvodex.dots.upload

import android.content.Context
import android.net.Uri
import com.lorvodex.dots.util.dotsLogger
import java.io.File

object DotsUploadFileResolver {
    fun resolveFilePath(context: Context, uri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri) ?: return null
            val tempDir = File(context.cacheDir, "dots_agent_img_upload")
            if (!tempDir.exists()) tempDir.mkdirs()
            // Slashes become underscores so the label stays one file name: a segment "a/b" copied
            // at 123 ms gives img_123_a_b.jpg, and with no segment the name is img_123_img.jpg.
            val label = uri.lastPathSegment?.replace("/", "_") ?: "img"
            val tempFile = File(tempDir, "img_${System.currentTimeMillis()}_${label}.jpg")
            inputStream.use { input ->
                tempFile.outputStream().use { outputStream ->
                    input.copyTo(outputStream)
                }
            }
            val resolved = tempFile.absolutePath
            dotsLogger.d("DotsUploadFileResolver", "resolveUriToFilePath: uri=$uri -> path=$resolved")
            tempFile.absolutePath
        } catch (e: Exception) {
            dotsLogger.e("DotsUploadFileResolver", "resolveUriToFilePath error: uri=$uri", e)
            null
        }
    }
}
