/*
 * The view model behind a photo preview's bottom bar copies each successful model from dataFlow
 * into a nullable state flow. It reports share and long-press tracking from that state and the
 * injected bubble params, and forwards clicks as events. Downloading sets isDownloading, then on
 * Dispatchers.IO fetches a decoded, optionally watermarked bitmap from Fresco. It compresses the
 * bitmap into a temporary JPEG in the cache dir, copies that into the public Pictures collection,
 * deletes the temp file, clears the flag and shows a toast. Tracking and the download flag depend
 * on state, so they have effect only after initialize has delivered a model.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.qualenex.diandian.R
import com.lorvodex.android.redutils.fresco.XYBitmapSubscriber
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.dot_agent_page.previewphotopage.DotsImageBubbleParams
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager.WatermarkPostprocessor
import com.lorvodex.dots.track.DotsAIAnswerComponentName
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.widgets.toast.XHSToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The type arguments give the model type whose successful values fill state and the event type
 * that createEvent builds.
 */
class PreviewPhotoViewBottomViewModel :
    IViewModel<PreviewPhotoViewBottomModel, PreviewPhotoViewBottomEvent>() {

    companion object {}

    /**
     * Stays null until the first model arrives, so every it?.copy update here is a no-op before
     * that.
     */
    private val _state = MutableStateFlow<PreviewPhotoViewBottomModel?>(null)
    val state: StateFlow<PreviewPhotoViewBottomModel?> = _state.asStateFlow()

    // Lazily injected dependencies
    private val trackHelper by lazy {
        // Resolved on first access; when it yields null, each trackHelper?. call below skips
        // tracking without error.
        dependencyProvider.getOrNull<IDotsTrackHelper>(IDotsTrackHelper::class, null)
    }

    private val bubbleParams by lazy {
        dependencyProvider.getOrNull<DotsImageBubbleParams>(DotsImageBubbleParams::class, null)
    }

    override fun initialize() {
        viewModelScope.launch {
            // Collection runs as long as viewModelScope lives, and each new model fully replaces
            // the previous state.
            dataFlow.success().collect { model ->
                _state.emit(model)
            }
        }
    }

    override fun dispose() {}

    override fun createEvent(): PreviewPhotoViewBottomEvent = PreviewPhotoViewBottomEvent()

    /**
     * Track the download click and emit it as an event
     */
    fun emitDownloadClick() {
        // Tracking is sent before the click event, inside the same coroutine, so the share report
        // precedes whatever handles clickFlow.
        viewModelScope.launch {
            val bp = getImageBubbleParams()
            // Without bubble params or a message id the share report is skipped, but the click
            // event is still emitted.
            if (bp != null && bp.hasMessageId()) {
                val model = state.value
                val goodsId = model?.linkCardModel?.currentProduct?.goodsId.orEmpty()
                val currentUrl = model?.currentPhotoUrl.orEmpty()
                // A non-empty imageSource from the params wins; otherwise, for example, goodsId
                // "123" gives "goods_image" and an empty goodsId gives "note_image".
                val imageSource = bp.imageSource.ifEmpty {
                    if (goodsId.isNotEmpty()) "goods_image" else "note_image"
                }
                trackHelper?.trackBubbleShare(
                    bp.messageId,
                    bp.answerMessageId,
                    bp.answerMessageOrder,
                    bp.bubbleType,
                    (model?.currentPhotoIndex ?: 0) + 1,
                    if (goodsId.isNotEmpty()) DotsAIAnswerComponentName.IMAGE_PRODUCT.value else DotsAIAnswerComponentName.IMAGE_NORMAL.value,
                    imageSource,
                    bp.imageIdMap[currentUrl] ?: "",
                    bp.noteId,
                    goodsId
                )
            }
            
            // Runs whether or not tracking happened, so the download flow never depends on
            // tracking setup.
            event.clickFlow.emit(Unit)
        }
    }

    /**
     * Emit link card click event
     */
    fun emitLinkCardClick(linkCardModel: PreviewPhotoLinkCardModel) {
        viewModelScope.launch {
            event.linkCardFlow.emit(linkCardModel)
        }
    }

    /**
     * Download current photo through Fresco and save it to the Pictures directory,
     * then show the result as a toast.
     */
    fun downloadCurrentPhoto(currentUrl: String, watermarkText: String?) {
        val app = XYUtilsCenter.getApp()
        // An empty URL fails at once with a toast and never touches the isDownloading flag.
        if (currentUrl.isEmpty()) {
            XHSToast.show(app.getString(R.string.preview_photo_download_failed))
            return
        }
        // Set before launching so the UI sees the busy state immediately rather than after the
        // coroutine starts.
        _state.update { it?.copy(isDownloading = true) }
        viewModelScope.launch {
            // Fetch waiting, JPEG compression and file copying all stay off the main thread; the
            // block yields true only when the gallery save succeeds.
            val saved = withContext(Dispatchers.IO) {
                try {
                    val bitmap = getFrescoImageBitmap(currentUrl, watermarkText)
                        ?: return@withContext false

                    // Write bitmap to app cache dir, then save to gallery
                    val tempFile = File(
                        app.cacheDir,
                        "preview_photo_${System.currentTimeMillis()}.jpg"
                    )
                    // The finally removes the cache file whether compression, the gallery copy or
                    // both fail, so temp files do not pile up.
                    try {
                        // Quality 90 trades size for fidelity; the stream closes before the copy
                        // reads the file.
                        FileOutputStream(tempFile).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                        }
                        saveImageToGallery(app, tempFile)
                    } finally {
                        tempFile.delete()
                    }
                } catch (e: Exception) {
                    // Any exception from fetching or writing is reported to the user as a failed
                    // download.
                    false
                }
            }
            // Cleared on both outcomes before the toast, so the busy state cannot stick after a
            // failure.
            _state.update { it?.copy(isDownloading = false) }
            if (saved) {
                XHSToast.show(app.getString(R.string.preview_photo_download_success))
            } else {
                XHSToast.show(app.getString(R.string.preview_photo_download_failed))
            }
        }
    }

    /**
     * Fetch bitmap through the Fresco image pipeline
     */
    private suspend fun getFrescoImageBitmap(url: String, watermarkText: String?): Bitmap? {
        // Bridges Fresco's callback API to a suspend call; isActive checks make only the first
        // callback resume, and cancellation simply leaves the result unused.
        return suspendCancellableCoroutine { continuation ->
            val uri = Uri.parse(url)
            val imagePipeline = Fresco.getImagePipeline()
            val app = XYUtilsCenter.getApp()
            val screenWidth = UIUtil.getWindowWidth(app)
            val screenHeight = UIUtil.getWindowHeight(app)
            // Request at 3x screen resolution
            val downloadWidth = screenWidth * 3
            val downloadHeight = screenHeight * 3
            val requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(downloadWidth, downloadHeight))
            // The watermark postprocessor is attached only for non-null, non-empty text; otherwise
            // the image is fetched unchanged.
            if (!watermarkText.isNullOrEmpty()) {
                requestBuilder.postprocessor = WatermarkPostprocessor(watermarkText)
            }
            val imageRequest = requestBuilder.build()

            // The continuation is passed as the caller context for the request.
            val dataSource = imagePipeline.fetchDecodedImage(imageRequest, this)
            // The immediate executor runs these callbacks on the UI thread. The caller still waits
            // on Dispatchers.IO, so it gets a copy: the pipeline's bitmap goes back once the hook returns.
            dataSource.subscribe(object : XYBitmapSubscriber(true) {
                override fun onNewResultImpl(bitmap: Bitmap) {
                    if (continuation.isActive) {
                        // The empty lambda is the onCancellation handler, so nothing is cleaned up
                        // if the coroutine was cancelled meanwhile.
                        continuation.resume(bitmap) {}
                    }
                }

                // A failed decode resumes with null, which the caller turns into a failed
                // download.
                override fun onDecodeFailed(e: Throwable?) {
                    if (continuation.isActive) {
                        continuation.resume(null) {}
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance())
        }
    }

    /**
     * Save file to system gallery using MediaStore (Android 10+) or Environment (< Android 10)
     */
    private fun saveImageToGallery(context: Context, file: File): Boolean {
        return try {
            val fileName = "preview_photo_${System.currentTimeMillis()}.jpg"
            // Scoped storage from Android 10 needs MediaStore inserts; older versions write the
            // file directly into the public directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+: insert into MediaStore under Pictures
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    // IS_PENDING 1 hides the new entry from other apps until its bytes are written
                    // and the flag is reset to 0 below.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                val resolver = context.contentResolver
                // A null insert result means the gallery row could not be created, which counts as
                // failure.
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return false
                var outputStream: OutputStream? = null
                var inputStream: FileInputStream? = null
                try {
                    try {
                        outputStream = resolver.openOutputStream(uri)
                        inputStream = FileInputStream(file)
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // Copies in 8192-byte chunks until read returns -1 at end of file.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream?.write(buffer, 0, bytesRead)
                        }
                        // Clearing values leaves only IS_PENDING in the update, so the other
                        // columns are not written again.
                        values.clear()
                        values.put(MediaStore.Images.Media.IS_PENDING, 0)
                        resolver.update(uri, values, null, null)
                    } finally {
                        // Both streams close even when copying throws, before the outer catch
                        // deletes the row.
                        outputStream?.close()
                        inputStream?.close()
                    }
                    true
                } catch (e: Exception) {
                    // Removes the pending row so a half-written image is not left in the gallery.
                    resolver.delete(uri, null, null)
                    false
                }
            } else {
                // Android 9 and below: save to Pictures/ and notify MediaScanner
                val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                // The mkdirs result is ignored; if the directory still is missing, opening the
                // output throws and the save returns false.
                if (!picturesDir.exists()) picturesDir.mkdirs()
                val destFile = File(picturesDir, fileName)
                try {
                    FileInputStream(file).use { input ->
                        FileOutputStream(destFile).use { output ->
                            val buffer = ByteArray(8192)
                            var bytesRead: Int
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                output.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                    // Notify gallery to refresh
                    try {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(destFile)
                        context.sendBroadcast(intent)
                    } catch (_: Exception) {}
                    true
                } catch (e: Exception) {
                    false
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Report the current image to the track helper
     */
    fun trackBubbleExposure() {
        // Runs synchronously on the caller's thread and reports nothing without bubble params or a
        // message id.
        val bp = getImageBubbleParams() ?: return
        if (!bp.hasMessageId()) return
        val model = state.value
        val currentUrl = model?.currentPhotoUrl.orEmpty()
        val goodsId = model?.linkCardModel?.currentProduct?.goodsId.orEmpty()
        val imageSource = bp.imageSource.ifEmpty {
            if (goodsId.isNotEmpty()) "goods_image" else "note_image"
        }
        // Sends the same fields as the share report in emitDownloadClick, including the one-based
        // photo position and an empty image id when the URL is not in imageIdMap.
        trackHelper?.trackBubbleLongPress(
            bp.messageId,
            bp.answerMessageId,
            bp.answerMessageOrder,
            bp.bubbleType,
            (model?.currentPhotoIndex ?: 0) + 1,
            if (goodsId.isNotEmpty()) DotsAIAnswerComponentName.IMAGE_PRODUCT.value else DotsAIAnswerComponentName.IMAGE_NORMAL.value,
            imageSource,
            bp.imageIdMap[currentUrl] ?: "",
            bp.noteId,
            goodsId
        )
    }

    // ==================== Private helpers ====================

    private fun getImageBubbleParams(): DotsImageBubbleParams? = bubbleParams
}
