/*
 * An IFile that asks a wrapped IFile first and, when that gives a false, non-positive or failing
 * answer, reads a Uri through the ContentResolver instead. delete only affects the wrapped file,
 * and isFile simply mirrors exists.
 */
package com.lorvodex.uploader.api

import android.content.Context
import android.net.Uri
import java.io.InputStream

class HighVersionOSExternalFile(
    private val context: Context,
    private val backup: IFile,
    private val uri: Uri
): IFile {
    override fun exists(): Boolean {
        val exists = backup.exists()
        if (exists) return true
        // Only content URIs are probed; existence is tested by opening a stream and closing it at
        // once.
        if (uri.isContentScheme().not()) return false
        return openInputSteamHigh()?.apply {
            safeClose()
        } != null
    }

    override fun isValidLength(): Boolean {
        if (backup.isValidLength()) return true
        // A stream that can't be opened or that throws gives false; otherwise the result is
        // available() > 0.
        return runCatching {
            openInputSteamHigh()?.use {
                it.available() > 0
            }
        }.getOrDefault(false) ?: false
    }

    override fun lastModified(): Long {
        val lastModified = backup.lastModified()
        if (lastModified > 0) return lastModified
        // Reads last_modified from the first row; a null cursor, missing column or empty result
        // ends at 0.
        context.contentResolver.query(uri, null, null, null, null).use {
            if (it != null) {
                try {
                    val colModify = it.getColumnIndexOrThrow("last_modified")
                    it.moveToFirst()
                    return it.getLong(colModify)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return 0L
    }

    override fun length(): Long {
        val length = backup.length()
        if (length > 0) return length
        // Falls back to the scheme-based length, which may still be -1.
        return uri.length(context)
    }

    override fun openInputStream(): InputStream? {
        return try {
            backup.openInputStream()
        } catch (e: Throwable) {
            // A throwing backup is treated the same as one that returns null.
            null
        } ?: openInputSteamHigh()
    }

    override fun delete() {
        backup.delete()
    }

    override fun isFile(): Boolean {
        return exists()
    }

    override fun toString(): String {
        return "HighVersionOSExternalFile(context=$context, backup=$backup, uri=$uri)"
    }

    private fun openInputSteamHigh(): InputStream? {
        return try {
            context.contentResolver.openInputStream(uri)//安卓高版本
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
