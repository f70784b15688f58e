package com.lorvodex.dot_agent_page.agent.input.camera

import android.content.Context
import android.net.Uri
import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File

internal object SystemCameraImageStorage {
    private const val TAG = "SystemCameraStorage"
    private const val CAPTURE_DIR = "dots_camera_capture"
    private const val ATTACHMENT_DIR = "dots_msg_attachments"
    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000.
     */
    private const val ATTACHMENT_TTL_MILLIS = 7 * 24 * 60 * 60 * 1000L

    data class CaptureTarget(
        val outputUri: Uri,
        val localUri: String
    )

    fun cleanupExpired(dir: File) {
        if (!dir.exists() || !dir.isDirectory) return
        val now = System.currentTimeMillis()
        /**
         * A null listing (unreadable directory or I/O error) ends the sweep quietly.
         */
        val files = dir.listFiles() ?: return
        var removed = 0
        files.forEach { file ->
            if (!file.isFile) return@forEach
            // Only plain files last modified more than the TTL ago are deleted; subdirectories are
            // skipped, and failed deletes are not counted in removed.
            if (now - file.lastModified() > ATTACHMENT_TTL_MILLIS) {
                if (file.delete()) {
                    removed++
                }
            }
        }
        if (removed > 0) {
            Log.d(TAG, "cleanupExpired: removed=$removed, total=${files.size}")
        }
    }

    // 只删除位于拍照缓存目录（内部或外部缓存）下的文件
    fun cleanupCapturedImage(context: Context?, path: String?) {
        if (context == null) return
        if (path.isNullOrEmpty()) return
        val localPath = runCatching { Uri.parse(path).path }.getOrNull() ?: return
        val file = File(localPath)
        if (!file.exists() || !file.isFile) return

        val allowDirs = listOfNotNull(
            File(context.cacheDir, CAPTURE_DIR),
            context.externalCacheDir?.let { File(it, CAPTURE_DIR) }
        )
        // Canonical paths resolve ".." segments and symlinks, so a path that only looks as if it
        // were under a capture directory fails the prefix test.
        val canonicalPath = runCatching { file.canonicalPath }.getOrNull() ?: return
        val inCaptureDir = allowDirs.any { dir ->
            val canonicalDir = runCatching { dir.canonicalPath }.getOrNull() ?: return@any false
            canonicalPath.startsWith(canonicalDir)
        }
        if (!inCaptureDir) return
        if (!file.delete()) {
            SentryLogcatAdapter.w(TAG, "cleanCapturedImage: delete failed, path=$canonicalPath")
        }
    }

    fun persistCameraImage(context: Context, srcUriString: String): String {
        if (!srcUriString.startsWith("file://")) return srcUriString
        val srcPath = runCatching { Uri.parse(srcUriString).path }
            .onFailure { err -> SentryLogcatAdapter.w(TAG, "persistCameraImage: parse uri failed, err=${err.message}") }
            .getOrNull()
        if (srcPath.isNullOrEmpty()) return srcUriString

        val srcFile = File(srcPath)
        if (!srcFile.exists()) return srcUriString
        // This runs before any copy, so an image already in the attachment directory is not copied
        // onto itself and then deleted.
        if (isStableAttachmentPath(srcUriString)) return srcUriString

        val stableDir = stableDir(context)
        val stableFile = File(stableDir, srcFile.name)
        return try {
            // The copy is skipped when a file with the same name and the same length already
            // exists. The source is deleted either way, so the whole step acts as a move.
            if (!stableFile.exists() || stableFile.length() != srcFile.length()) {
                srcFile.copyTo(stableFile, overwrite = true)
            }
            if (srcFile.exists()) {
                if (!srcFile.delete()) {
                    SentryLogcatAdapter.w(TAG, "persistCameraImage: delete src failed, path=$srcPath")
                }
            }
            Uri.fromFile(stableFile).toString()
        } catch (ex: Exception) {
            // Any exception returns the original URI, and the source file may still exist.
            SentryLogcatAdapter.e(TAG, "persistCameraImage: failed, fallback to src=$srcPath", ex)
            srcUriString
        }
    }

    fun cleanupStableAttachments(context: Context) {
        cleanupExpired(File(context.filesDir, ATTACHMENT_DIR))
    }

    private fun stableDir(context: Context): File {
        val dir = File(context.filesDir, ATTACHMENT_DIR)
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                SentryLogcatAdapter.w(TAG, "stableDir: mkdirs failed, path=${dir.absolutePath}")
            }
        }
        return dir
    }

    private fun isStableAttachmentPath(localUri: String?): Boolean {
        if (localUri.isNullOrEmpty()) return false
        // Matches by substring on the directory segment rather than resolving the real location.
        return localUri.contains("/$ATTACHMENT_DIR/")
    }
}
