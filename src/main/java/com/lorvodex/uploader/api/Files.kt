/*
 * Extension helpers that read a Uri's byte length and guard File and Closeable calls against
 * exceptions. Uri.length picks a method by scheme. Content URIs first query the provider's SIZE
 * column and fall back to the descriptor's stat size. File URIs use the file descriptor directly,
 * and resource URIs use an asset descriptor. Each method catches and prints its exceptions and
 * returns -1, so callers must treat a negative length as unknown.
 */
package com.lorvodex.uploader.api

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.Closeable
import java.io.File

/**
 * Returns -1 for any scheme not matched below, including a null scheme.
 */
internal fun Uri.length(context: Context): Long {
    fun lengthFromContentProviderColumn(): Long {
        var length = -1L
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                this,
                arrayOf(OpenableColumns.SIZE),
                null,
                null,
                null
            ) ?: throw Exception("Content provider returned null or crashed")
            val columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            // A missing column or an empty cursor leaves length at -1, which sends content URIs on
            // to the descriptor fallback.
            if (columnIndex != -1 && cursor.count > 0) {
                cursor.moveToFirst()
                length = cursor.getLong(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return length
    }

    fun lengthFromFileDescriptor(): Long {
        var length = -1L
        var pfd: ParcelFileDescriptor? = null
        try {
            pfd = context.contentResolver.openFileDescriptor(this, "r")
                ?: throw Exception("Content provider recently crashed")
            length = pfd.statSize
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            pfd?.close()
        }
        return length
    }

    fun lengthFromAssetFileDescriptor(): Long {
        var length = -1L
        var afd: AssetFileDescriptor? = null
        try {
            afd = context.contentResolver.openAssetFileDescriptor(this, "r")
                ?: throw Exception("Content provider recently crashed")
            length = afd.length
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            afd?.close()
        }
        return length
    }

    return when (scheme) {
        ContentResolver.SCHEME_FILE -> {
            lengthFromFileDescriptor()
        }
        ContentResolver.SCHEME_CONTENT -> {
            val length = lengthFromContentProviderColumn()
            // A reported size of 0 is accepted; only a negative result falls back to the
            // descriptor.
            if (length >= 0) {
                length
            } else {
                lengthFromFileDescriptor()
            }
        }
        ContentResolver.SCHEME_ANDROID_RESOURCE -> {
            lengthFromAssetFileDescriptor()
        }
        else -> {
            -1L
        }
    }
}

/**
 * Any throwable from exists() is printed and reported as false.
 */
fun File.safeExists(): Boolean {
    return try {
        exists()
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}

fun Uri.isContentScheme(): Boolean {
    return ContentResolver.SCHEME_CONTENT == scheme
}

/**
 * Close failures are printed and swallowed, so this can be called from cleanup paths without
 * throwing.
 */
internal fun Closeable.safeClose() {
    try {
        close();
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
