/*
 * Shows one album item as a zoomable preview: bind either uses a local file path directly or, for
 * network URIs, fetches the image into a cache file and shows a loading layout meanwhile. Once a
 * file exists, showImage checks its real format and picks a subsampling view for JPEG and PNG or a
 * Fresco drawee view for anything else, and addScaleView installs it and notifies the listeners.
 * currentPath follows the file being shown. isLoading and latch let a finished download wait
 * briefly for a transition animation before swapping views. Listeners should be set before bind,
 * because addScaleView calls them as soon as a view is added.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.common.util.UriUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imageformat.ImageFormatChecker
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.reflect.TypeToken
import com.meltezo.bitmap_utils.test.XYBitmapSubscriber
import com.lorvodex.abtest.getXyExperiment
import com.lorvodex.skynet.utils.applySkynetConfig
import com.lorvodex.thread_lib.thread_pool.XYThreadPools
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.api.IPlayerViewService
import com.lorvodex.xhs.v2.album.config.SceneType
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.ScaleViewAbs
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.fresco.FrescoScaleView
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.ImageSource
import com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling.SubsamplingScaleImageView
import com.lorvodex.xhs.v2.album.util.AlbumLog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

open class PreviewImageView(context: Context) : FrameLayout(context) {
    var imageViewAddedListener: ImageViewAddedListener? = null

    interface ImageViewAddedListener {
        fun onImageViewAdded(scaleView: ScaleViewAbs)
    }

    var imageViewLongClickListener: ImageViewLongClickListener? = null

    interface ImageViewLongClickListener {
        fun onImageViewLongClick(scaleView: ScaleViewAbs)
    }


    /**
     * The zoomable view now on screen, replaced on every addScaleView; while it is null, reset,
     * animation flags and callback removal are all skipped.
     */
    private var scaleView: ScaleViewAbs? = null
    /**
     * Single-use gate with a count of one: notifySuccess waits on it during a transition, and
     * updateLoadingState opens it; once opened, every later wait returns at once.
     */
    private val latch: CountDownLatch by lazy { CountDownLatch(1) }
    private var playerViewService: IPlayerViewService? = null


    private var fromCache = false
    private var startTime: Long = 0
    private var enableTransition = false
    /**
     * Volatile because notifySuccess reads it on the OkHttp callback thread or the Fresco
     * subscriber pool, not the thread that sets it.
     */
    @Volatile
    private var isLoading = false
    private var imageUri = ""
    private var orientation = 2
    private val disposables = CompositeDisposable()
    private var sceneType = SceneType.DEFAULT
    /**
     * Path of the file being downloaded or shown; reportIMApm measures whatever file this points
     * to.
     */
    private var currentPath = ""
    private var needsDownload = true

    fun setEnableTransition(enable: Boolean) {
        enableTransition = enable
    }

    /**
     * Called from background callbacks, so clearing the loading layout is posted to the UI thread;
     * the view is left empty and no retry is made.
     */
    private fun onDownloadFailed(url: String, msg: String) {
        reportIMApm(false,msg)
        post {
            removeAllViews()
        }
    }

    /**
     * Used for formats other than JPEG and PNG; autoplay lets animated images play without further
     * calls.
     */
    private fun showFrescoImage(uri: Uri) {
        val frescoImage = FrescoScaleView(context)
        frescoImage.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .setAutoPlayAnimations(true)
            .build()
        frescoImage.controller = controller
        addScaleView(frescoImage)
    }

    /**
     * Records the path so reports measure this file, and passes on the orientation stored by bind.
     */
    fun showSubsamplingImage(imgPath: String) {
        currentPath = imgPath
        val subsamplingImage = SubsamplingScaleImageView(context)
        subsamplingImage.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val source = ImageSource.uri(imgPath)
        subsamplingImage.setImage(source, orientation)
        addScaleView(subsamplingImage)
    }

    /**
     * Cache file is preview dir + separator + MD5(url) + ".tmp", so one URL always maps to one
     * file. A non-empty existing file is shown at once with no request; a zero-length one counts
     * as missing and is fetched again.
     */
    private fun downloadFile(url: String) {
        val request = Request.Builder().url(url).build()
        val filePath =
            "${PreviewImageCache.getPreviewDir(context)}${File.separator}${MD5Util.getStringMd5(url)}.tmp"
        currentPath = filePath
        val oldFile = File(filePath)
        if (oldFile.exists() && oldFile.length() > 0) {
            fromCache = true
            PreviewImageCache.putFilePath(url, filePath)
            showImage(filePath)
            return
        }
        // The loading layout replaces any earlier image; notifySuccess or onDownloadFailed removes
        // it later.
        removeAllViews()
        if (enableTransition) {
            val transitionView = LayoutInflater.from(context).inflate(
                    R.layout.album_v2_loading_transition,
                    this, true
            )
            transitionView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutInflater.from(context).inflate(R.layout.album_v2_loading, this, true)
        }
        // Runs on OkHttp threads; the whole body is read into memory, written to the cache file,
        // and any error on the way goes to the failure path.
        val callback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AlbumLog.logWithTag("PreviewImageView", " onFailure $call  -  $e ")
                onDownloadFailed(url, e.message ?: "")
            }

            @TryCatchReviewed
            override fun onResponse(call: Call, response: Response) {
                AlbumLog.logWithTag("PreviewImageView", " onResponse ")
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    try {
                        FileOutputStream(filePath).use { out ->
                            out.write(body.bytes())
                        }
                        notifySuccess(url, filePath)
                    } catch (e: Exception) {
                        XHSLog.errorAppLogThrowable("PreviewImageView", e)
                        onDownloadFailed(url, e.message ?: "")
                    }
                } else {
                    // The body is closed on an unsuccessful response so the connection is
                    // released.
                    body?.close()
                    onDownloadFailed(url, "response:${response.isSuccessful}" +
                            " body:${body != null}"
                    )
                }

            }
        }
        // The TypeToken supplies the Boolean type for the experiment lookup, which defaults to
        // false. True fetches raw bytes with OkHttp; false lets Fresco decode the image and
        // re-encode it as PNG.
        val experimentType = object : TypeToken<Boolean>() {}.type
        if (getXyExperiment().getValueJustOnce("adr_replace_album_load_image", experimentType, false)) {
            httpClient.newCall(request).enqueue(callback)
        } else {
            // This branch decodes imageUri rather than url; bind passes the same string for both,
            // and the saved file holds PNG bytes, not the original encoding.
            val frescoRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUri)).build()
            val bitmapSource = Fresco.getImagePipeline().fetchDecodedImage(frescoRequest, null)
            val bitmapSubscriber = object : XYBitmapSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap) {
                    AlbumLog.logWithTag("PreviewImageView", " onNewResultImpl ")
                    try {
                        if (saveBitmap(bitmap, filePath, 100)) {
                            notifySuccess(url, filePath)
                        } else {
                            onDownloadFailed(url, "compress failed")
                        }
                    } catch (e: Exception) {
                        XHSLog.errorAppLogThrowable("PreviewImageView", e)
                        onDownloadFailed(url, e.message ?: "")
                    }
                }

                override fun onError(t: Throwable?) {
                    AlbumLog.logWithTag("PreviewImageView", " onFailure $t ")
                    onDownloadFailed(url, t?.message ?: "")
                }
            }
            bitmapSource.subscribe(bitmapSubscriber, XYThreadPools.fifthPool)
        }
    }

    /**
     * Runs on a background thread. The cache entry is stored before any waiting. With a transition
     * running and isLoading set, it blocks for at most 200 ms or until updateLoadingState opens
     * the latch, then posts the swap to the UI thread.
     */
    private fun notifySuccess(url: String, filePath: String) {
        PreviewImageCache.putFilePath(url, filePath)
        if (enableTransition && isLoading) {
            latch.await(200, TimeUnit.MILLISECONDS)
        }
        post {
            removeAllViews()
            showImage(filePath)
        }
    }

    /**
     * Bitmap.compress ignores quality for lossless PNG; the stream is closed by use even when
     * compress throws, and the result is compress's own success flag.
     */
    @Throws(FileNotFoundException::class)
    @TryCatchReviewed
    fun saveBitmap(bmp: Bitmap, filePath: String, quality: Int): Boolean {
        FileOutputStream(filePath).use { out ->
            return bmp.compress(Bitmap.CompressFormat.PNG, quality, out)
        }
    }

    /**
     * A null path, such as a URI with no path part, is ignored. Video items are only logged and
     * nothing is added. The format comes from the file's header bytes, not its name, so ".tmp"
     * cache files are classified correctly.
     */
    private fun showImage(imgPath: String?, imageBean: ImageBean? = null) {
        if(imgPath == null)
            return
        if (imageBean != null && imageBean.mimeType.startsWith(("video"))) {
            XHSLog.infoAppLog("PreviewImageView", "not support video")
        } else {
            val imgType = ImageFormatChecker.getImageFormat(imgPath)
            if (listOf(
                    DefaultImageFormats.JPEG.fileExtension,
                    DefaultImageFormats.PNG.fileExtension
                ).contains(imgType.fileExtension)
            ) {
                showSubsamplingImage(imgPath)
            } else {
                val uri = Uri.parse("file://$imgPath")
                showFrescoImage(uri)
            }

        }
    }

    /**
     * Clears the loading layout or the previous image first. Clicks on the inner view go to this
     * container's performClick so outer click listeners fire. Both listeners get the new view
     * immediately, and an IM report follows.
     */
    fun addScaleView(scaleView: ScaleViewAbs) {
        removeAllViews()
        addView(scaleView)
        scaleView.setOnClickListener {
            performClick()
        }
        scaleView.setBackgroundResource(android.R.color.black)
        this@PreviewImageView.scaleView = scaleView
        imageViewAddedListener?.onImageViewAdded(scaleView)
        imageViewLongClickListener?.onImageViewLongClick(scaleView)
        reportIMApm(true)
    }

    fun bind(imagebean: ImageBean, sceneType : SceneType, orientation: Int = 2) {
        imageUri = imagebean.uri
        this.orientation = orientation
        this.sceneType = sceneType
        val imgUri = Uri.parse(imageUri)
        startTime = System.currentTimeMillis()
        if (UriUtil.isNetworkUri(imgUri)) {
            downloadFile(imageUri)
        } else {
            needsDownload = false
            if (imageUri.startsWith("file://")) {
                showImage(imageUri.substringAfter("file://"), imagebean)
            }else {
                showImage(imgUri.path, imagebean)
            }
        }
    }

    /**
     * Zoom and pan are reset when the page is hidden, so it is shown fresh next time.
     */
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            scaleView?.reset()
        }
    }

    /**
     * isLoading is set only when the indicator is off, so notifySuccess waits on the latch only in
     * that case.
     */
    fun markLoading(enableIndicator: Boolean, ) {
        if (!enableIndicator) {
            isLoading = true
        }
        (scaleView as? SubsamplingScaleImageView)?.setAnimationFlags(true, enableIndicator)
    }

    /**
     * Opening the latch here lets a notifySuccess waiting with the indicator off continue before
     * its 200 ms timeout.
     */
    fun updateLoadingState(enableIndicator: Boolean) {
        if (!enableIndicator) {
            isLoading = false
            latch.countDown()
        }
        (scaleView as? SubsamplingScaleImageView)?.setAnimationFlags(false, false)
    }

    /**
     * Disposes the shared CompositeDisposable and drops pending handler messages of the current
     * scale view so they do not run after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        playerViewService?.pause("PreviewImageView.onDetachedFromWindow")
        playerViewService?.play("PreviewImageView.onDetachedFromWindow")

        disposables.dispose()
        scaleView?.mainHandlerRemoveCallbacksAndMessages()
    }

    /**
     * Pauses and rewinds to zero unless the service reports not playing; with no service, the safe
     * calls do nothing.
     */
    fun pauseVideo() {
        if (playerViewService?.isPlaying() == false) {

        } else {
            playerViewService?.pause("PreviewImageView.pauseVideo")
            playerViewService?.seekTo(0, "PreviewImageView.pauseVideo")

        }
    }

    /**
     * Only the IM scene reports. Measuring runs on a short-IO executor, reading the file size and
     * header dimensions of currentPath, and errors are only logged.
     */
    @TryCatchReviewed
    private fun reportIMApm(measureFile: Boolean, msg :String = "") {
        if (sceneType != SceneType.IM) return
        var fileSize: Long = 0
        var width = 0
        var height = 0
        System.currentTimeMillis()
        LightExecutor.submitNamedFunctionShortIo("reportIMPreviewImg") {
            if (measureFile) {
                try {
                    val imgFile = File(currentPath)
                    if (imgFile.exists()) {
                        fileSize = imgFile.length()
                    }
                    val options = BitmapFactory.Options()
                    // 读文件参数不读文件内容
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(currentPath, options)
                    width = options.outHeight
                    height = options.outWidth
                } catch (e: Exception) {
                    AlbumLog.log(e.message ?: "")
                }
            }

        }

    }

    companion object {
        /**
         * One client is shared by every instance, configured through applySkynetConfig.
         */
        private val httpClient = OkHttpClient.Builder().applySkynetConfig().build()
    }
}
