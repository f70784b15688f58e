/*
 * Copies a file or a content URI into a local file on the IO dispatcher and reports the outcome as
 * a CopyResult instead of throwing. copyFile and copyFromUri open the source stream, then
 * copyStreamToFile creates parent directories and pumps the bytes through copyStream.
 * copyToShareableUri uses copyFromUri to place content in a cache subdirectory and returns a
 * FileProvider uri for it. cleanShareCache prunes that same subdirectory by age, so callers must
 * pass both the same dirName.
 */
package com.qualenex.diandian.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileCopyUtils {

    private const val DEFAULT_BUFFER_SIZE = 8_192

    sealed class CopyResult {
        data class Success(val destFile: File, val bytesCopied: Long) : CopyResult()
        data class Failure(val error: CopyError, val message: String?) : CopyResult()
    }

    enum class CopyError {
        SOURCE_NOT_FOUND,
        DEST_CREATE_FAILED,
        IO_ERROR,
        PERMISSION_DENIED,
        UNKNOWN
    }

    /**
     * Writes only the count each read returns and stops at -1. For example, 20,000 bytes with an
     * 8,192 buffer take passes of 8,192, 8,192 and 3,616 and return 20,000. It closes neither
     * stream, so the caller owns both.
     */
    fun copyStream(input: InputStream, output: OutputStream, bufferSize: Int): Long {
        val buffer = ByteArray(bufferSize)
        var total = 0L
        var read: Int
        while (input.read(buffer).also { read = it } != -1) {
            output.write(buffer, 0, read)
            total += read
        }
        output.flush()
        return total
    }

    /**
     * A failed mkdirs is ignored here, and the FileOutputStream then throws, giving IO_ERROR. On
     * an IOException the partly written file is deleted so no truncated output remains.
     */
    private fun copyStreamToFile(input: InputStream, file: File, bufferSize: Int): CopyResult {
        file.parentFile?.mkdirs()
        return try {
            FileOutputStream(file).use { output ->
                val bytes = copyStream(input, output, bufferSize)
                CopyResult.Success(file, bytes)
            }
        } catch (e: IOException) {
            file.delete()
            CopyResult.Failure(CopyError.IO_ERROR, e.message)
        }
    }

    suspend fun copyFile(source: File, dest: File, bufferSize: Int = DEFAULT_BUFFER_SIZE): CopyResult =
        withContext(Dispatchers.IO) {
            // Checked before opening the stream so a missing source is reported as
            // SOURCE_NOT_FOUND, not as an IO_ERROR.
            if (!source.exists()) return@withContext CopyResult.Failure(
                CopyError.SOURCE_NOT_FOUND, "Source file not found: ${source.absolutePath}"
            )
            try {
                FileInputStream(source).use { fis -> copyStreamToFile(fis, dest, bufferSize) }
            } catch (e: SecurityException) {
                CopyResult.Failure(CopyError.PERMISSION_DENIED, e.message)
            } catch (e: IOException) {
                CopyResult.Failure(CopyError.IO_ERROR, e.message)
            } catch (e: Exception) {
                CopyResult.Failure(CopyError.UNKNOWN, e.message)
            }
        }

    suspend fun copyFromUri(
        resolver: ContentResolver,
        uri: Uri,
        file: File,
        bufferSize: Int = DEFAULT_BUFFER_SIZE
    ): CopyResult = withContext(Dispatchers.IO) {
        try {
            // A null stream is reported as SOURCE_NOT_FOUND. Exceptions that are thrown are sorted
            // by catch order, with SecurityException matched first.
            val input = resolver.openInputStream(uri)
                ?: return@withContext CopyResult.Failure(
                    CopyError.SOURCE_NOT_FOUND, "Cannot open input stream for uri: $uri"
                )
            input.use { stream -> copyStreamToFile(stream, file, bufferSize) }
        } catch (e: SecurityException) {
            CopyResult.Failure(CopyError.PERMISSION_DENIED, e.message)
        } catch (e: IOException) {
            CopyResult.Failure(CopyError.IO_ERROR, e.message)
        } catch (e: Exception) {
            CopyResult.Failure(CopyError.UNKNOWN, e.message)
        }
    }

    suspend fun copyToShareableUri(
        context: Context,
        uri: Uri,
        authority: String,
        fileName: String?,
        dirName: String
    ): Uri? = withContext(Dispatchers.IO) {
        try {
            val shareDir = File(context.cacheDir, dirName).apply { mkdirs() }
            // With no name given, a timestamped .jpg name is used whatever the content type is. An
            // existing file with the same name is overwritten.
            val name = fileName ?: "share_${System.currentTimeMillis()}.jpg"
            val destFile = File(shareDir, name)

            // Any Failure, or an exception from FileProvider, becomes null, so the caller cannot
            // tell which error happened.
            when (val result = copyFromUri(context.contentResolver, uri, destFile)) {
                is CopyResult.Success ->
                    FileProvider.getUriForFile(context, authority, result.destFile)
                is CopyResult.Failure -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    suspend fun cleanShareCache(context: Context, dirName: String, maxAgeMillis: Long) {
        withContext(Dispatchers.IO) {
            val shareDir = File(context.cacheDir, dirName)
            if (!shareDir.exists()) return@withContext

            val now = System.currentTimeMillis()
            shareDir.listFiles()?.forEach { file ->
                if (now - file.lastModified() > maxAgeMillis) {
                    file.delete()
                }
            }
        }
    }
}
