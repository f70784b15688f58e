/*
 * Saves remote images to the device gallery as JPEGs. saveBubbleImagesToGallery calls
 * saveSingleImageToGallery once for each non-empty URL and counts the successes. Each call moves
 * to the IO dispatcher and suspends in getFrescoImageBitmap until the image pipeline delivers a
 * decoded bitmap or a decode failure. It then writes the bitmap to a timestamped file in the app
 * cache and hands that file to saveFileToGallery. The cache file is deleted afterwards in every
 * outcome, and failures of fetch, write or copy become false or a lower success count.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.android.redutils.fresco.XYBitmapSubscriber
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager.WatermarkPostprocessor
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 面板图片保存工具：
 * - Q 及以上通过 MediaStore 保存
 * - Q 以下通过 FileInputStream / FileOutputStream 保存，并广播 ACTION_MEDIA_SCANNER_SCAN_FILE 通知媒体库
 */
object DotsImageSaveHelper {

    private const val TAG = "DotsImageSaveHelper"

    /**
     * Outcome of a batch save; totalCount counts only the non-empty URLs that were attempted.
     */
    data class SaveImagesResult(
        val totalCount: Int,
        val successCount: Int
    ) {
        val isAllSuccess: Boolean
            get() {
                // An empty batch is never "all success": 0 of 0 gives false, 3 of 3 gives true,
                // and 2 of 3 gives false.
                return totalCount > 0 && successCount == totalCount
            }
    }

    /**
     * Saves images one after another, waiting for each before starting the next; a failed image
     * only lowers successCount and stops nothing.
     */
    suspend fun saveBubbleImagesToGallery(context: Context, bubbleImages: List<String>): SaveImagesResult {
        // Empty strings are dropped before counting, so ["a", "", "b"] gives totalCount 2.
        val validBubbleImages = bubbleImages.filter { it.isNotEmpty() }
        if (validBubbleImages.isEmpty()) {
            return SaveImagesResult(totalCount = 0, successCount = 0)
        }
        var successCount = 0
        for (imageUrl in validBubbleImages) {
            if (saveSingleImageToGallery(
                    context = context,
                    imageUrl = imageUrl,
                    filePrefix = "dots_bubble_image",
                    watermarkText = null
                )
            ) {
                successCount++
            }
        }
        return SaveImagesResult(totalCount = validBubbleImages.size, successCount = successCount)
    }

    /**
     * Returns true only when the bitmap was fetched and saveFileToGallery reported success; an
     * empty URL returns false without any work.
     */
    @Suppress("DEPRECATION")
    suspend fun saveSingleImageToGallery(
        context: Context,
        imageUrl: String,
        filePrefix: String,
        watermarkText: String? = null
    ): Boolean {
        if (imageUrl.isEmpty()) return false
        // The application context is used so that the work on the IO thread holds no reference to
        // an Activity passed in by the caller.
        val appContext = context.applicationContext
        return withContext(Dispatchers.IO) {
            // Any throwable from fetching, compressing or copying is logged and turned into false.
            runCatching {
                val bitmap = getFrescoImageBitmap(appContext, imageUrl, watermarkText)
                if (bitmap == null) {
                    return@runCatching false
                }
                // The millisecond timestamp keeps names apart between calls, e.g. "p_123.jpg" for
                // prefix "p".
                val imageFile = File(appContext.cacheDir, "${filePrefix}_${System.currentTimeMillis()}.jpg")
                try {
                    FileOutputStream(imageFile).use { fos ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    }
                    saveFileToGallery(appContext, imageFile, filePrefix)
                } finally {
                    // Runs even when compress or the copy throws, so the temporary cache file
                    // never outlives the call.
                    imageFile.delete()
                }
            }.getOrElse { throwable ->
                XHSLog.errorAppLogWithThrowable(TAG, "saveSingleImageToGallery failed, filePrefix=$filePrefix", throwable)
                false
            }
        }
    }

    /**
     * Bridges the callback-based pipeline to a suspend call: it resumes with the bitmap on a
     * result and with null on a decode failure.
     */
    private suspend fun getFrescoImageBitmap(
        context: Context,
        imageUrl: String,
        watermarkText: String?
    ): Bitmap? = suspendCancellableCoroutine { continuation ->
        val fixUrl = Uri.parse(imageUrl)
        val imagePipeline = Fresco.getImagePipeline()
        val screenWidth = UIUtil.getWindowWidth(context)
        val screenHeight = UIUtil.getWindowHeight(context)
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(fixUrl)
            .setResizeOptions(ResizeOptions(screenWidth * 3, screenHeight * 3))
        if (!watermarkText.isNullOrEmpty()) {
            requestBuilder.setPostprocessor(WatermarkPostprocessor(watermarkText))
        }
        val request = requestBuilder.build()
        // The continuation itself is passed as the caller context object of the request.
        val dataSource = imagePipeline.fetchDecodedImage(request, this)
        // A copy: the pipeline takes its bitmap back once this hook returns, before the caller saves it.
        dataSource.subscribe(object : XYBitmapSubscriber(true) {
            // The isActive check drops results that arrive after cancellation or after the
            // continuation has already been resumed.
            override fun onNewResultImpl(bitmap: Bitmap) {
                if (continuation.isActive) {
                    continuation.resume(bitmap) {}
                }
            }

            override fun onDecodeFailed(e: Throwable?) {
                if (continuation.isActive) {
                    continuation.resume(null) {}
                }
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Copies srcFile into the public Pictures collection under a fresh timestamped name and
     * returns whether the copy was completed.
     */
    private fun saveFileToGallery(context: Context, srcFile: File, prefix: String): Boolean {
        return try {
            val displayName = "${prefix}_${System.currentTimeMillis()}.jpg"
            val saveSuccess: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    // IS_PENDING 1 keeps the new item hidden from other apps until it is cleared
                    // after the copy.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    ?: return false

                var outputStream: OutputStream? = null
                var inputStream: FileInputStream? = null
                try {
                    outputStream = resolver.openOutputStream(uri)
                    if (outputStream == null) {
                        // Removes the empty pending row so that no blank entry stays behind.
                        runCatching { resolver.delete(uri, null, null) }.onFailure {
                            XHSLog.errorAppLogWithThrowable(TAG, "delete pending MediaStore item failed", it)
                        }
                        return false
                    }
                    inputStream = FileInputStream(srcFile)
                    val buffer = ByteArray(8192)
                    var len: Int
                    // Copies in 8 KB chunks; read returns -1 at end of file, which ends the loop.
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        outputStream.write(buffer, 0, len)
                    }
                    // Clearing first means the update changes only IS_PENDING and does not resend
                    // the name, type or path.
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    val updated = resolver.update(uri, contentValues, null, null)
                    // The update returns the number of changed rows, so 0 means the item was never
                    // published and is deleted below.
                    saveSuccess = updated > 0
                    // Errors on close are only logged and do not change saveSuccess.
                    runCatching { outputStream.close() }.onFailure {
                        XHSLog.errorAppLogWithThrowable(TAG, "close outputStream failed", it)
                    }
                    runCatching { inputStream.close() }.onFailure {
                        XHSLog.errorAppLogWithThrowable(TAG, "close inputStream failed", it)
                    }
                    if (!saveSuccess) {
                        runCatching { resolver.delete(uri, null, null) }.onFailure {
                            XHSLog.errorAppLogWithThrowable(TAG, "delete pending MediaStore item failed", it)
                        }
                    }
                } catch (e: Throwable) {
                    runCatching { outputStream?.close() }.onFailure {
                        XHSLog.errorAppLogWithThrowable(TAG, "close outputStream failed", it)
                    }
                    runCatching { inputStream?.close() }.onFailure {
                        XHSLog.errorAppLogWithThrowable(TAG, "close inputStream failed", it)
                    }
                    runCatching { resolver.delete(uri, null, null) }.onFailure {
                        XHSLog.errorAppLogWithThrowable(TAG, "delete pending MediaStore item failed", it)
                    }
                    throw e
                }
            } else {
                val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!publicDir.exists()) {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the output stream throws and the outer catch returns false.
                    publicDir.mkdirs()
                }
                val destFile = File(publicDir, displayName)
                FileInputStream(srcFile).use { inputStream ->
                    FileOutputStream(destFile).use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                try {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = Uri.fromFile(destFile)
                    }
                    // Asks the media scanner to index the new file so that it shows up in the
                    // gallery.
                    context.sendBroadcast(intent)
                } catch (throwable: Throwable) {
                    // A failed broadcast is only logged; the file is already written, so the save
                    // still counts as a success.
                    XHSLog.errorAppLogWithThrowable(TAG, "send media scan broadcast failed", throwable)
                }
                saveSuccess = true
            }
            saveSuccess
        } catch (e: Exception) {
            false
        }
    }
}
