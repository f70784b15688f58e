/*
 * Loads device images from MediaStore page by page, newest first, skipping GIFs and any video MIME
 * type, and optionally limited to one bucket. loadBucket resets every state flow and fetches the
 * first page, and loadNextPage appends the next PAGE_SIZE rows, using loadedCount as the query
 * offset. The query runs on Dispatchers.IO. On API 29+ it uses a LIMIT/OFFSET bundle, and on older
 * versions it seeks a full cursor. A generation counter lets a bucket switch discard the results,
 * error and loading flags of any load still in flight.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import com.lorvodex.utils.XYUtilsCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Rows requested per page; a page shorter than this marks the end of the data.
 */
private const val PAGE_SIZE = 40

class PhotoLoader {
    private val photosState = MutableStateFlow<List<Photo>>(emptyList())
    val photos = photosState.asStateFlow()
    
    private val hasMoreState = MutableStateFlow(true)
    val hasMore = hasMoreState.asStateFlow()
    
    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()
    
    private val errorState = MutableStateFlow(false)
    val error = errorState.asStateFlow()

    /**
     * Rows appended since the last bucket switch, used as the offset of the next query.
     */
    private var loadedCount = 0
    /**
     * Incremented on each bucket switch, so results of a load started for an earlier bucket
     * are dropped.
     */
    private var generation = 0
    /**
     * -1 means no bucket filter in queryPhotos; only loadBucket changes it.
     */
    var bucketId: Long = -1
        private set
    
    data class CursorColumnIndexes(
        val idCol: Int,
        val mimeTypeCol: Int,
        val widthCol: Int,
        val heightCol: Int,
        val dateAddedCol: Int,
        val bucketIdCol: Int,
        val bucketNameCol: Int
    ) {
        companion object {
            /**
             * getColumnIndexOrThrow throws when a projected column is absent, which loadNextPage
             * catches and reports through error.
             */
            fun from(cursor: Cursor): CursorColumnIndexes {
                return CursorColumnIndexes(
                    idCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID),
                    mimeTypeCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE),
                    widthCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH),
                    heightCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT),
                    dateAddedCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED),
                    bucketIdCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID),
                    bucketNameCol = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                )
            }
        }
    }

    suspend fun loadNextPage() {
        // Ignores calls while a page is loading or after a short page, so repeated scroll triggers
        // start at most one query.
        if (loadingState.value || !hasMoreState.value) return

        // Captured before suspending so the checks after the IO call can tell whether loadBucket
        // ran meanwhile.
        val gen = generation
        loadingState.value = true
        errorState.value = false

        try {
            // 在IO线程中执行查询
            val newPhotos = withContext(Dispatchers.IO) {
                queryPhotos(bucketId, loadedCount, PAGE_SIZE)
            }
            // A stale page is dropped; the finally block also sees the mismatch and leaves loading
            // to the newer load.
            if (gen != generation) return
            
            photosState.value = photosState.value + newPhotos
            loadedCount += newPhotos.size
            // A full page of 40 keeps hasMore true; a page of 23 sets it false, and later calls
            // return at the guard.
            hasMoreState.value = newPhotos.size >= PAGE_SIZE
            
        } catch (e: Exception) {
            // On failure, photos and loadedCount stay as they were, so a later loadNextPage
            // retries the same offset.
            if (gen == generation) errorState.value = true
        } finally {
            if (gen == generation) loadingState.value = false
        }
    }

    suspend fun loadBucket(bucketId: Long) {
        this.bucketId = bucketId
        generation++
        loadingState.value = false
        loadedCount = 0
        hasMoreState.value = true
        errorState.value = false
        photosState.value = emptyList()
        // Suspends until the first page of the new bucket has loaded or failed.
        loadNextPage()
    }

    private fun queryPhotos(
        bucketId: Long,
        offset: Int,
        limit: Int
    ): List<Photo> {
        val contentResolver = XYUtilsCenter.d().contentResolver
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )

        // 构建查询条件
        val baseSelection = "${MediaStore.Images.Media.MIME_TYPE} != ? AND ${MediaStore.Images.Media.MIME_TYPE} NOT LIKE ?"
        val baseArgs = arrayOf("image/gif", "video/%")
        
        // For bucketId 42 the arguments become "image/gif", "video/%" and "42", matching the three
        // placeholders in order.
        val (selection, selectionArgs) = if (bucketId == -1L) {
            baseSelection to baseArgs
        } else {
            val bucketSelection = "$baseSelection AND ${MediaStore.Images.Media.BUCKET_ID} = ?"
            val bucketArgs = baseArgs + bucketId.toString()
            bucketSelection to bucketArgs
        }

        val photos = ArrayList<Photo>()
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 使用新的 Query API
            val bundle = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "${MediaStore.Images.Media.DATE_ADDED} DESC")
                // The provider applies limit and offset here, so readPhotos reads every returned
                // row.
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }

            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                bundle,
                null
            )?.use { cursor ->
                photos.addAll(readPhotos(cursor, CursorColumnIndexes.from(cursor)))
            }
        } else {
            // Android 9及以下版本
            contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                val indexes = CursorColumnIndexes.from(cursor)
                // moveToPosition returns false when offset is past the last row, giving an empty
                // page; otherwise rows offset to offset+limit-1 are read, e.g. 40 to 79 for the
                // second page.
                if (cursor.moveToPosition(offset)) {
                    var count = 0
                    do {
                        photos.add(readPhoto(cursor, indexes))
                        count++
                    } while (cursor.moveToNext() && count < limit)
                }
            }
        }

        return photos
    }

    private fun readPhotos(cursor: Cursor, indexes: CursorColumnIndexes): List<Photo> {
        val result = mutableListOf<Photo>()
        // A new cursor starts before the first row, so moveToNext visits each row once.
        while (cursor.moveToNext()) {
            result.add(readPhoto(cursor, indexes))
        }
        return result
    }

    private fun readPhoto(cursor: Cursor, indexes: CursorColumnIndexes): Photo {
        val id = cursor.getLong(indexes.idCol)
        // The uri is the images content URI with the id appended; a null MIME type or bucket name
        // becomes an empty string.
        return Photo(
            photoId = id,
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString()).toString(),
            mimeType = cursor.getString(indexes.mimeTypeCol) ?: "",
            width = cursor.getInt(indexes.widthCol),
            height = cursor.getInt(indexes.heightCol),
            dateAdded = cursor.getLong(indexes.dateAddedCol),
            albumId = cursor.getLong(indexes.bucketIdCol),
            albumName = cursor.getString(indexes.bucketNameCol) ?: ""
        )
    }

    /**
     * Searches only the photos loaded so far and returns -1 when the uri is not among them.
     */
    fun indexOfUri(uri: String): Int = photosState.value.indexOfFirst { it.uri == uri }
}
