/*
 * Saves a file or stream into the shared media collection as an image or video entry and returns
 * its content Uri. File.check works out the MIME and media type and passes the opened stream to
 * copyStreamToMedia. That function inserts a row through insertMediaUri, writes the bytes into it,
 * then finishes the entry with updateMediaEntry. On Android Q and later the row is placed by
 * relative path and stays pending until written. Earlier versions need an absolute path, chosen
 * with findExistingUri so that no existing file is overwritten, and that path reaches
 * updateMediaEntry through an OutputFileTaker.
 */
@file:JvmName("ImageExt")

package com.lorvodex.rn.bridge.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

/**
 * Returns null when the file is unreadable or missing. Otherwise the MIME type is looked up twice,
 * once directly and once inside resolveFileMediaType, and the Uri from copyStreamToMedia is
 * returned.
 */
fun File.check(
    context: Context,
    fileName: String,
    subDir: String?
): Uri?{
    if (canRead() && exists()){
        val stream: InputStream = FileInputStream(this)
        return stream.use {
            it.copyStreamToMedia(
                context,
                fileName,
                getFileMimeType(this),
                resolveFileMediaType(
                    this
                ),
                subDir
            )
        }
    } else {
        XHSLog.warnAppLog("ImageExt","check: read file error: $this")
        return null
    }
}

/**
 * Consumes and closes the receiver stream. The media row is inserted before any bytes are written,
 * so each failure path deletes that row: a null output stream deletes it and returns null, and any
 * thrown error deletes it and rethrows. fileTaker starts empty and is filled only by the pre-Q
 * branch of insertMediaUri.
 */
fun InputStream.copyStreamToMedia(
    context: Context,
    fileName: String,
    mimeType: String,
    mediaType: MediaType,
    subDir: String?,
): Uri? {
    val contentResolver = context.contentResolver
    val fileTaker = OutputFileTaker()
    val uri =insertMediaUri(contentResolver, fileName, subDir, mimeType, fileTaker)
    if (uri == null) {
        XHSLog.warnAppLog("ImageExt","insert: error: uri == null")
        return null
    }
    try {
        val openOutputStream = openOutputStream(uri,contentResolver)
        openOutputStream?.use { oStream ->
            this.use { iStream ->
                iStream.copyTo(oStream)
                // This step must follow the copy: on Q and later it clears the pending flag, and
                // before Q it reads the size of the file just written.
                updateMediaEntry(uri, context, contentResolver, mediaType,fileTaker.file)
                return uri
            }
        }
    } catch (e: Throwable) {
        contentResolver.delete(uri, null, null)
        throw e
    }
    // Reached only when openOutputStream returned null, so the empty row inserted above is
    // removed.
    contentResolver.delete(uri, null, null)
    return null
}

/**
 * Builds ContentValues for the MIME type's media type and inserts them. Returns the new row's Uri,
 * or null when the MIME type is empty or the legacy directory cannot be created.
 */
private fun insertMediaUri(
    contentResolver: ContentResolver,
    displayName: String,
    subDir: String?,
    mimeType: String,
    fileTaker: OutputFileTaker?
): Uri? {
    if (mimeType.isEmpty()) {
        return null
    }

    // Suffix counter for duplicate names; it starts at 1, so the first renamed copy is
    // name(1).ext.
    var cursor = 1
    var displayNameVar = displayName
    val contentValues = ContentValues()
    val mediaType = parseMediaType(mimeType)
    if (mediaType==MediaType.IMAGE){
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        // MediaStore dates are in seconds, hence dividing the millisecond clock by 1000.
        val timestamp = System.currentTimeMillis() / 1000
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, timestamp)
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp);
    }else if (parseMediaType(mimeType)==MediaType.VIDEO) {
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
        val timestamp = System.currentTimeMillis() / 1000
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, timestamp)
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp);
    }
    // Default target collection, used as is on Q and later when the MIME type is neither image nor
    // video.
    var uri= MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Images and videos both go under Pictures; for example, subDir "app" gives Pictures/app.
        var relativePath = pictureDirectory
        if (subDir != null) {
            relativePath += "/$subDir"
        }
        if (parseMediaType(mimeType)==MediaType.IMAGE){
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayNameVar)
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            // IS_PENDING 1 keeps the entry hidden from other apps until updateMediaEntry sets it
            // back to 0.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
            uri=MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        }else if (parseMediaType(mimeType)==MediaType.VIDEO){
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayNameVar)
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath)
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1)
            uri=MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }

    } else {
        // Before Q the entry needs a real absolute path, so the public Pictures directory, plus
        // subDir, is created on demand.
        var directory = Environment.getExternalStoragePublicDirectory(pictureDirectory)
        if (subDir != null) {
            directory = File(directory, subDir)
        }
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                XHSLog.errorAppLog("ImageExt","save: error: can't create Pictures directory")
                return null
            }
        }

        var file = File(directory, displayNameVar);
        val displayNameWithoutExtension = file.nameWithoutExtension
        val displayNameExtension = file.extension

        // Prevent duplicate file name
        var queryUri = findExistingUri(contentResolver, file.absolutePath,parseMediaType(mimeType))
        // Renames until no clash remains. For example, with photo.jpg and photo(1).jpg already
        // present, the loop ends on photo(2).jpg. The extension is reattached as is, so a name
        // without one becomes name(1). with a trailing dot.
        while (queryUri != null) {
            displayNameVar = "$displayNameWithoutExtension($cursor).$displayNameExtension"
            file = File(directory, displayNameVar)
            queryUri = findExistingUri(contentResolver, file.absolutePath,parseMediaType(mimeType))
            cursor++
        }

        if (parseMediaType(mimeType)!=MediaType.NONE) {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            val path = file.absolutePath
            XHSLog.verboseAppLog("ImageExt","save file: $path")
            // The DATA column fixes the absolute file path of the new row.
            contentValues.put(MediaStore.MediaColumns.DATA, path)
        }

        // Hands the chosen file back to copyStreamToMedia so that updateMediaEntry can read its
        // length.
        fileTaker?.file = file
        if (parseMediaType(mimeType)==MediaType.IMAGE){
            uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }else{
            uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
    }

    return contentResolver.insert(uri, contentValues);
}

private fun getFileMimeType(file: File): String {
    val context = XhsHybridSyncMediaUtil.applicationContext
    return XhsHybridSyncMediaUtil.getMimeType(context,file)
}

/**
 * Completes an inserted entry. Before Q, when a file is known, it stores the size, plus the
 * duration for anything that is not an image; it then updates the row and broadcasts a media scan
 * for the Uri. On Q and later it only clears IS_PENDING.
 */
private fun updateMediaEntry(
    uri: Uri, context: Context, contentResolver: ContentResolver, mediaType: MediaType, file: File?
) {
    val contentValues = ContentValues()
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (file != null) {
            if (mediaType == MediaType.IMAGE) {
                contentValues.put(MediaStore.Images.Media.SIZE, file.length())
            }else{
                contentValues.put(MediaStore.Video.Media.SIZE, file.length())
                contentValues.put(
                    MediaStore.Video.Media.DURATION,
                    XhsHybridSyncMediaUtil.getVideoDuration(XhsHybridSyncMediaUtil.applicationContext, Uri.fromFile(file))
                )
            }

        }
        contentResolver.update(uri, contentValues, null, null)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    } else {
        if (mediaType == MediaType.IMAGE) {
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
        }else{
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
        }
        contentResolver.update(uri, contentValues, null, null)
    }
}

private fun resolveFileMediaType(file: File): MediaType {
    val mimeType = getFileMimeType(file)
    return parseMediaType(mimeType)
}

/**
 * A FileNotFoundException is logged and turned into null, which copyStreamToMedia treats as
 * failure; other exceptions propagate.
 */
private fun openOutputStream(uri: Uri, contentResolver: ContentResolver): OutputStream? {
    try {
        return contentResolver.openOutputStream(uri)
    } catch (exception: FileNotFoundException) {
        XHSLog.errorAppLog("ImageExt","save: open stream error: $exception")
        return null
    }
}

/**
 * Chooses by prefix: "video/mp4" gives VIDEO, "image/png" gives IMAGE, and "audio/mpeg" or an
 * empty string gives NONE.
 */
private fun parseMediaType(mimeType: String): MediaType {
    return when {
        mimeType.isNotBlank() && mimeType.startsWith("video") -> MediaType.VIDEO
        mimeType.startsWith("image") -> MediaType.IMAGE
        else -> MediaType.NONE
    }
}

/**
 * Returns a Uri for a path that is already taken, or null if the path is free. On Q and later it
 * always returns null, so no renaming happens there. Before Q a readable file on disk counts as
 * taken. Otherwise the image or video collection is queried for a row whose DATA equals the path,
 * and the first match's id is appended to the collection Uri.
 */
private fun findExistingUri(
    contentResolver: ContentResolver, filePath: String, mediaType: MediaType
): Uri? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return null
    }
    // Find existing uri from file
    val file = File(filePath)
    if (file.canRead() && file.exists()) {
        XHSLog.verboseAppLog("ImageExt","query: path: $filePath exists")
        return Uri.fromFile(file)
    }
    // Find existing uri from media collection
    var collection: Uri
    if (mediaType == MediaType.IMAGE) {
        collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    } else {
        collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
    val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
    val selection = MediaStore.Images.Media.DATA + " == ?"
    val selectionArgs = arrayOf(filePath)
    contentResolver.query(collection, columns, selection, selectionArgs, null)
        ?.use { cursor ->
        while (cursor.moveToNext()) {
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val uri = ContentUris.withAppendedId(collection, cursor.getLong(idColumn))
            XHSLog.verboseAppLog("ImageExt","query: path: $filePath exists uri: $uri")
            return uri
        }
    }
    return null
}

/**
 * Root of every saved entry, used both as the Q relative path and as the legacy public directory.
 */
val pictureDirectory: String = Environment.DIRECTORY_PICTURES
