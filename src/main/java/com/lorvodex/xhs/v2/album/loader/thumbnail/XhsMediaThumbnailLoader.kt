/*
 * Loads gallery thumbnails into SimpleDraweeView cells by one of three routes chosen in
 * loadMediaThumb. Items without a MediaStore id load from their file path through the
 * loadStringImage helper. On Android Q and later, items with an id use
 * ContentResolver.loadThumbnail on an IO scheduler and share bitmaps through the optional LRU
 * cache, while older versions hand the content URI to Fresco. On the Q route the view's tag holds
 * the requested URI string so that late results for a rebound view are dropped, and exceptions
 * there fall back to the file path. Successful loads record their duration by media type, and each
 * route can blur the thumbnail.
 */
package com.lorvodex.xhs.v2.album.loader.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.util.Size
import androidx.annotation.RequiresApi
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.meltezo.bitmap_utils.listener_wrapper.ImageResultInfo
import com.meltezo.bitmap_utils.loadStringImage
import com.meltezo.bitmap_utils.model.ImageExtensionInfo
import com.lorvodex.redalbum.util.lru.BitmapLruCache
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.statistics.AlbumStatistics
import com.lorvodex.xhs.v2.album.util.XhsAlbumUtils
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * The context supplies the ContentResolver for the Q route; when lruCache is null, thumbnails are
 * neither looked up nor stored.
 */
class XhsMediaThumbnailLoader(
    private val activity: Context, 
    private val lruCache: BitmapLruCache?
) {

    /**
     * Both sides of the resize come from XhsAlbumUtils.calculateSpanWidth with argument 3, so the
     * request is always square.
     */
    fun loadItemThumb(item: ImageBean, view: SimpleDraweeView, loadBlurBg: Boolean = false) {
        val media = ItemMedia(item)
        val span = XhsAlbumUtils.calculateSpanWidth(XYUtilsCenter.getApp(), 3)
        loadMediaThumb(media, view, ResizeOptions(span, XhsAlbumUtils.calculateSpanWidth(XYUtilsCenter.getApp(), 3)), loadBlurBg)
    }

    /**
     * For example, an item with id 42 on API 29 takes the resolver route and on API 28 takes
     * Fresco, while an item with id 0 takes the file route on any API level.
     */
    fun loadMediaThumb(item: Media, view: SimpleDraweeView, options: ResizeOptions, loadBlurBg: Boolean) {
        XHSLog.debugAppLog(TAG, "size = $options")
        val recordType = if (item.isVideo) "video" else "image"
        if (item.hasId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                loadThumbWithResolver(item, view, recordType, options, loadBlurBg)
            } else {
                loadThumbByUriWithFresco(item, view, recordType, options, loadBlurBg)
            }
        } else {
            // Clearing the tag makes any pending resolver result for this view fail its tag check,
            // so that result cannot overwrite the file image.
            view.tag = null
            loadThumbByOriginFile(item.path, recordType, view, options, loadBlurBg)
        }
    }

    @TryCatchReviewed
    private fun loadThumbByUriWithFresco(
        media: Media,
        imageView: SimpleDraweeView,
        recordType: String,
        size: ResizeOptions,
        loadBlurBg: Boolean
    ) {
        // This is a var so that onSubmit can reset it, which makes the recorded duration run from
        // request submission to the final image.
        var startTime = System.currentTimeMillis()
        val contentUri = media.contentUri
        XHSLog.debugAppLog(TAG, "contentUri = $contentUri")
        try {
            imageView.hierarchy.setPlaceholderImage(SkinResourcesUtils.getSkinDrawable(R.color.xhsTheme_colorWhite_night))

            // Forcing a static image decodes animated sources as a single frame, which suits a
            // thumbnail grid.
            val decodeOptions = ImageDecodeOptions.newBuilder().setForceStaticImage(true).build()
            val builder = ImageRequestBuilder.newBuilderWithSource(contentUri)
                .setImageDecodeOptions(decodeOptions)
                .setResizeOptions(size)

            if (loadBlurBg) {
                builder.setPostprocessor(IterativeBoxBlurPostProcessor(4))
            }

            val request = builder.build()
            // Passing the old controller lets Fresco reuse it when a recycled cell is rebound.
            imageView.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.controller)
                .setImageRequest(request)
                .setControllerListener(object : com.facebook.drawee.controller.ControllerListener<ImageInfo> {
                    // Load failures are neither recorded nor retried; only onFinalImageSet records
                    // a duration.
                    override fun onFailure(id: String?, throwable: Throwable?) {}

                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        AlbumStatistics.recordThumbnailDuration(recordType, (System.currentTimeMillis() - startTime).toDouble())
                    }

                    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}

                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}

                    override fun onRelease(id: String?) {}

                    override fun onSubmit(id: String?, callerContext: Any?) {
                        startTime = System.currentTimeMillis()
                    }
                })
                .build()
        } catch (e: Exception) {
            // Only exceptions thrown while setting up the request land here; asynchronous load
            // failures go to onFailure instead.
            XHSLog.debugAppLogWithThrowable(TAG, e.localizedMessage, e)
            loadThumbByOriginFile(media.path, recordType, imageView, size, loadBlurBg)
        }
    }

    private fun loadThumbByOriginFile(
        path: String,
        recordType: String,
        imageView: SimpleDraweeView,
        size: ResizeOptions,
        loadBlurBg: Boolean
    ) {
        // Turns the raw filesystem path into a file-scheme URL for the string-based loader.
        val localUrl = "file://$path"
        imageView.hierarchy.setPlaceholderImage(SkinResourcesUtils.getSkinDrawable(R.color.xhsTheme_colorWhite_night))
        val width = size.width
        val height = size.height
        // The callback records the costTime reported by the helper rather than a time measured
        // here, and animations stay off so animated files show still.
        val extensionInfo = ImageExtensionInfo(
            callback = object : XhsBitmapUtils.ControllerCallback {
                override fun onResult(imageResultInfo: ImageResultInfo) {
                    XHSLog.debugAppLog(TAG, imageResultInfo.toString())
                    AlbumStatistics.recordThumbnailDuration(recordType, imageResultInfo.costTime.toDouble())
                }

                override fun onFailure(id: String, throwable: Throwable?) {}
            },
            autoPlayAnimations = false
        )

        if (loadBlurBg) {
            // Applies the same blur post-processor as the Fresco route, so blurred backgrounds
            // look alike on both routes.
            extensionInfo.postProcessorList.add(IterativeBoxBlurPostProcessor(4))
        }

        imageView.loadStringImage(localUrl, width, height, extensionInfo = extensionInfo)
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun asyncLoadThumbAboveQ(
        contentUri: Uri,
        startTime: Long,
        media: Media,
        imageView: SimpleDraweeView,
        recordType: String,
        size: ResizeOptions,
        loadBlurBg: Boolean
    ) {
        // Emits the URI string alongside the bitmap so that the subscriber can compare it with the
        // view's current tag.
        Observable.create(ObservableOnSubscribe<Pair<String, Bitmap>> { emitter ->
            try {
                val bitmap = activity.contentResolver.loadThumbnail(contentUri, Size(size.width, size.height), null)
                // The bitmap is cached on the worker thread before emission, so a later bind of
                // the same URI hits the cache even if this view has been rebound.
                lruCache?.put(contentUri.toString(), bitmap)
                emitter.onNext(contentUri.toString() to bitmap)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        })
            .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(Consumer { pair -> 
                // Ignore results for a view that has been rebound to another item
                if (pair.first == imageView.tag) {
                    // A recycled bitmap cannot be drawn, so the file route is used instead.
                    if (!pair.second.isRecycled) {
                        if (loadBlurBg) {
                            applyBlur(imageView, pair.second)
                        } else {
                            imageView.setImageBitmap(pair.second)
                        }
                        // startTime was taken before the cache lookup in loadThumbWithResolver, so
                        // the duration includes the lookup and the async decode.
                        AlbumStatistics.recordThumbnailDuration(recordType, (System.currentTimeMillis() - startTime).toDouble())
                    } else {
                        loadThumbByOriginFile(media.path, recordType, imageView, size, loadBlurBg)
                    }
                }
            },
                Consumer { exception -> 
                    if (contentUri.toString() == imageView.tag) {
                        // The fallback runs only while the view is still bound to this URI, and
                        // the error is logged either way.
                        loadThumbByOriginFile(media.path, recordType, imageView, size, loadBlurBg)
                    }
                    XHSLog.debugAppLogWithThrowable(TAG, exception.localizedMessage, exception)
                })
    }

    /**
     * Serves the thumbnail from the LRU cache when possible; otherwise it shows a placeholder and
     * starts the async resolver load.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun loadThumbWithResolver(
        media: Media,
        imageView: SimpleDraweeView,
        recordType: String,
        size: ResizeOptions,
        loadBlurBg: Boolean
    ) {
        val startTime = System.currentTimeMillis()
        val contentUri = media.contentUri
        // The tag is set before any lookup so that the async result can be matched; for example,
        // if a cell is bound to image 5 and then rebound to image 7, the result for 5 arrives with
        // tag 7 and is dropped.
        imageView.tag = contentUri.toString()

        val lruCache = this.lruCache
        lruCache?.let {
            val cacheKey = contentUri.toString()
            // 尝试从 LRU 缓存中获取图片
            it.get(cacheKey)?.let { cachedBitmap ->
                if (!cachedBitmap.isRecycled) {
                    if (loadBlurBg) {
                        applyBlur(imageView, cachedBitmap)
                    } else {
                        imageView.setImageBitmap(cachedBitmap)
                    }
                    AlbumStatistics.recordThumbnailDuration(recordType, (System.currentTimeMillis() - startTime).toDouble())
                    // This return is non-local from the inline let lambdas and exits
                    // loadThumbWithResolver, so no async load starts on a cache hit.
                    return
                }
            }
        }

        // The white drawable replaces the previous item's bitmap while the async load runs.
        imageView.setImageDrawable(SkinResourcesUtils.getSkinDrawable(R.color.xhsTheme_colorWhite))
        asyncLoadThumbAboveQ(contentUri, startTime, media, imageView, recordType, size, loadBlurBg)
    }

        /**
         * Blurs a copy of the bitmap so that the original, which may be held in the LRU cache,
         * stays sharp for non-blurred uses.
         */
        private fun applyBlur(sdv: SimpleDraweeView, bitmap: Bitmap) {
            val config = bitmap.config!!
            val blurBitmap = bitmap.copy(config, bitmap.isMutable)

            NativeBlurFilter.iterativeBoxBlur(blurBitmap, 3, 4) //通过底层处理方法来设置图片模糊。
            sdv.setImageBitmap(blurBitmap)
        }


    companion object {
        /**
         * Log tag shared by every debug message in this loader.
         */
        const val TAG = "XhsMediaThumbnailLoader"
    }
}
