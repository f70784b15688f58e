/*
 * Loads bitmaps through the Fresco pipeline with an optional target size, scale and decode
 * options, and decodes local files synchronously. Each async entry point first calls
 * isCachedInPipeline, which may rewrite requiredParams.realUri, then builds the request from
 * realUri with buildImageRequest. A hit in the bitmap memory cache is answered at once with a
 * copy; otherwise fetchDecodedImage runs, and BitmapSubscriber or CloseableBitmapSubscriber
 * delivers the result through the UI-thread executor. When needRetry is set, the subscribers
 * reload once if the bitmap arrives recycled, and they evict memory entries by the request's
 * postprocessed cache key. Performance records exist only in debug builds with
 * FasterFresco.isPerformanceEnabled.
 */
package com.meltezo.bitmap_utils

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.cache.common.CacheKey
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.ImageFormat
import com.facebook.imageformat.ImageFormatChecker
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.meltezo.bitmap_utils.decoder.CustomDecoder
import com.meltezo.bitmap_utils.decoder.DecodeUtils
import com.meltezo.bitmap_utils.decoder.XhsImageDecodeOptions
import com.meltezo.bitmap_utils.listener_wrapper.ImageResultInfo
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.CloseableBitmap
import com.meltezo.bitmap_utils.model.ImageExtensionInfo
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.model.ScaleType
import com.meltezo.bitmap_utils.performance.PerformanceManager
import com.meltezo.bitmap_utils.performance.RequestInfo
import com.meltezo.bitmap_utils.processor.MultiPostprocessor
import com.meltezo.bitmap_utils.utils.ImageTypeUtils
import com.meltezo.bitmap_utils.utils.ScaleBitmapUtils
import com.meltezo.bitmap_utils.utils.toFileUri
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xyreif.fresco.decoder.utils.XYBitmapFactoryExtensionV2
import java.io.File
import java.io.FileInputStream

/**
 * 图片加载Util
 */
object XhsBitmapUtils {
    /**
     * 加载来自"http://", "https://"的网络图片
     *
     * @param uri
     * 图片链接
     */
    @JvmStatic
    fun loadImage(
        uri: Uri,
        callback: FrescoCallback,
        callerContext: Any? = null
    ) {
        // Zero width and height make buildImageRequest take its unsized branch, so the image is
        // fetched at full size with no custom decoder, resize or postprocessor, and scaleType and
        // canEnlarge do not shape the built request.
        loadImageWithOptions(
            uri,
            0,
            0,
            ScaleType.CENTER_CROP,
            false,
            callback,
            callerContext
        )
    }

    @JvmStatic
    fun loadImageWithOptions(
        uri: Uri,
        requiredWidth: Int,
        requiredHeight: Int,
        scaleType: ScaleType,
        canEnlarge: Boolean,
        callback: FrescoCallback,
        callerContext: Any?
    ) {
        loadRequiredImage(
            RequiredParams(
                originUri = uri,
                requiredWidth = requiredWidth,
                requiredHeight = requiredHeight,
                scaleType = scaleType,
                extensionInfo = ImageExtensionInfo(
                    canEnlarge = canEnlarge
                )
            ),
            callback,
            callerContext
        )
    }

    /**
     * 加载来自"http://", "https://"的网络图片
     */
    @JvmStatic
    fun loadRequiredImage(
        requiredParams: RequiredParams,
        callback: FrescoCallback,
        callerContext: Any?
    ) {
        // needRetry is true here, so a bitmap that arrives recycled triggers one reload with
        // needRetry false.
        loadRequiredImageAsync(
            requiredParams,
            true,
            callback,
            callerContext
        )
    }

    @JvmStatic
    fun loadRequiredImageWithLambda(
        requiredParams: RequiredParams,
        callback: ((Bitmap) -> Unit),
        callerContext: Any? = null
    ) {
        loadRequiredImageAsyncWithLambda(
            requiredParams,
            true,
            callback,
            callerContext
        )
    }

    /**
     * 加载来自"http://", "https://"的网络图片
     *
     * @param requiredParams
     * 所需参数
     * @param callback
     * fresco回调
     */
    @JvmStatic
    fun loadRequiredImageAsync(
        requiredParams: RequiredParams,
        needRetry: Boolean,
        callback: FrescoCallback,
        callerContext: Any?
    ) {
        // Must run before buildImageRequest: when originUri equals realUri and the origin is not
        // in memory, it replaces realUri with LocalImageCache.resolveUri, and the request is then
        // built from that uri.
        val isCachedInPipeline = isCachedInPipeline(requiredParams)

        val request = buildImageRequest(requiredParams) ?: return
        //初始化性能监控
        val requestInfo = if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
            val requestId = PerformanceManager.nextRequestId()
            PerformanceManager.createRequestInfo(
                requiredParams,
                System.currentTimeMillis(),
                isCachedInPipeline,
                requiredParams.originUri.toString(),
                requiredParams.realUri.toString(),
                requestId.toString(),
                "loadImageAsync"
            ).also {
                PerformanceManager.registerRequest(requiredParams.realUri.toString(), it)
                it.bitmapLoadInfo?.requestStartTime = System.currentTimeMillis()
                it.isTracked = true
            }
        } else {
            null
        }

        // Only a true result from isCachedInPipeline consults the memory cache here; a false
        // result goes straight to the pipeline.
        if (isCachedInPipeline) {
            val memoryCachedBitmap = getMemoryCachedBitmap(request)
            if (memoryCachedBitmap != null) {
                if (XYUtilsCenter.isDebug) {
                    BitmapLog.logVerbose("memoryCachedBitmap is not null, realUri = ${requiredParams.realUri}")
                }
                if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                    // add performance event
                    PerformanceManager.recordRequestEventWithFlag(
                        requestInfo?.requestId,
                        "内存缓存命中",
                        true
                    )
                }
                // Delivered synchronously on the calling thread with no subscriber created, so
                // LocalImageCache.enqueueIfNeeded is not reached on this path.
                callback.onSuccess(memoryCachedBitmap)
                return
            }
        }

        // 执行请求
        val dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, callerContext)

        // UiThreadImmediateExecutorService runs the subscriber's callbacks on the main thread,
        // inline when the result is already produced there.
        dataSource.subscribe(
            BitmapSubscriber(
                request,
                requiredParams,
                dataSource,
                needRetry,
                requestInfo,
                callback
            ),
            UiThreadImmediateExecutorService.getInstance()
        )
    }

    @JvmStatic
    fun loadRequiredImageAsyncWithLambda(
        requiredParams: RequiredParams,
        needRetry: Boolean,
        callback: ((Bitmap) -> Unit),
        callerContext: Any?
    ) {
        // Same ordering as loadRequiredImageAsync: realUri may be rewritten here, so the request
        // must be built afterwards.
        val isCachedInPipeline = isCachedInPipeline(requiredParams)
        val request = buildImageRequest(requiredParams) ?: return
        val requestInfo = if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
            val requestId = PerformanceManager.nextRequestId()
            PerformanceManager.createRequestInfo(
                requiredParams,
                System.currentTimeMillis(),
                isCachedInPipeline,
                requiredParams.originUri.toString(),
                requiredParams.realUri.toString(),
                requestId.toString(),
                "loadImageAsync",
            ).also {
                PerformanceManager.registerRequest(requiredParams.realUri.toString(), it)
                it.bitmapLoadInfo?.requestStartTime = System.currentTimeMillis()
                it.isTracked = true
            }
        } else {
            null
        }
        if (isCachedInPipeline) {
            val memoryCachedBitmap = getMemoryCachedBitmap(request)
            if (memoryCachedBitmap != null) {
                if (XYUtilsCenter.isDebug) {
                    BitmapLog.logVerbose("memoryCachedBitmap is not null, realUri = ${requiredParams.realUri}")
                }
                //记录性能指标
                if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                    // add performance event
                    PerformanceManager.recordRequestEventWithFlag(
                        requestInfo?.requestId,
                        "内存缓存命中",
                        true
                    )
                }
                // The lambda receives a fresh mutable copy synchronously, exactly as the
                // FrescoCallback path does on a memory hit.
                callback.invoke(memoryCachedBitmap)
                return
            }
        }

        // 执行请求
        val dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, callerContext)

        // Passing a function value selects the lambda constructor of BitmapSubscriber, leaving
        // frescoCallback null; that subscriber reports failures only through frescoCallback, so
        // this lambda is called on success only.
        dataSource.subscribe(
            BitmapSubscriber(
                request,
                requiredParams,
                dataSource,
                needRetry,
                requestInfo,
                callback,
                callerContext
            ),
            UiThreadImmediateExecutorService.getInstance()
        )
    }

    /**
     * 加载来自"file:///", 的网络图片或本地图片
     *
     * @param requiredParams
     * 所需参数
     * @param callback
     * fresco回调
     */
    @JvmStatic
    fun loadCloseableBitmap(
        requiredParams: RequiredParams,
        needRetry: Boolean,
        callback: ((CloseableBitmap) -> Unit)
    ) {

        val isCachedInPipeline = isCachedInPipeline(requiredParams)

        val request = buildImageRequest(requiredParams) ?: return

        val requestInfo = if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
            val requestId = PerformanceManager.nextRequestId()
            PerformanceManager.createRequestInfo(
                requiredParams,
                System.currentTimeMillis(),
                isCachedInPipeline,
                requiredParams.originUri.toString(),
                requiredParams.realUri.toString(),
                requestId.toString(),
                "loadImageAsync"
            ).also {
                PerformanceManager.registerRequest(requiredParams.realUri.toString(), it)
                it.bitmapLoadInfo?.requestStartTime = System.currentTimeMillis()
                it.isTracked = true
            }
        } else {
            null
        }

        if (isCachedInPipeline) {
            val memoryCachedBitmap = getMemoryCachedBitmap(request)
            if (memoryCachedBitmap != null) {
                if (XYUtilsCenter.isDebug) {
                    BitmapLog.logVerbose("memoryCachedBitmap is not null, realUri = ${requiredParams.realUri}")
                }
                if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                    // add performance event
                    PerformanceManager.recordRequestEventWithFlag(
                        requestInfo?.requestId,
                        "内存缓存命中",
                        true
                    )
                }
                // The memory hit is wrapped with a null data source because the copied bitmap is
                // not backed by any pipeline reference.
                callback.invoke(
                    CloseableBitmap(
                        memoryCachedBitmap,
                        request,
                        null
                    )
                )
                return
            }
        }

        // 执行请求
        val dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(request, null)

        // CloseableBitmapSubscriber hands over the pipeline's own bitmap without copying, together
        // with the data source, which it does not close.
        dataSource.subscribe(
            CloseableBitmapSubscriber(
                request,
                requiredParams,
                dataSource,
                needRetry,
                requestInfo,
                callback
            ),
            UiThreadImmediateExecutorService.getInstance()
        )
    }

    /**
     * 获取缓存到内存中的 Fresco 缓存的 Bitmap
     */
    fun getMemoryCachedBitmap(request: ImageRequest): Bitmap? {
        // The key is the postprocessed bitmap key with no caller context, the same key
        // evictMemoryCacheEntry removes, so lookup and eviction agree.
        val cacheKeyFactory = Fresco.getImagePipeline().cacheKeyFactory

        val cacheKey = cacheKeyFactory.getPostprocessedBitmapCacheKey(request, null)

        val memoryCache = Fresco.getImagePipeline().bitmapMemoryCache

        // A miss returns null; a hit is a reference that use() closes on every exit, so the cache
        // entry is released whether or not a bitmap is returned.
        val closeableReference = memoryCache.get(cacheKey) ?: return null
        return closeableReference.use { reference ->
        val closeableStaticBitmap = reference.get()
        // Only static bitmaps qualify; any other CloseableImage yields null.
        if (closeableStaticBitmap is com.facebook.imagepipeline.image.CloseableBitmap) {
            val bitmap = closeableStaticBitmap.underlyingBitmap
            // A recycled bitmap cannot be drawn or copied, so every entry whose key equals
            // cacheKey is evicted, and the async loaders then fall through to a pipeline fetch.
            if (bitmap != null && bitmap.isRecycled) {
                // evict memory cache
                memoryCache.removeAll { otherKey ->
                    isCacheKeyEqual(cacheKey, otherKey)
                }
                null
            } else {
                // A mutable copy in the same config is returned, so the caller owns pixels that
                // outlive the closed reference and any later eviction.
                bitmap?.run { copy(config, true) }
            }
        } else {
            null
        }
        }
    }

    /**
     * 获取磁盘缓存文件路径
     */
    fun getDiskCachePath(url: String): String {
        val cacheKeyFactory = Fresco.getImagePipeline().cacheKeyFactory

        // Looks up the encoded-image key of a bare request for url, first in the main disk cache
        // and then in the small-image disk cache; only file-backed resources yield a path.
        val cacheKey = cacheKeyFactory.getEncodedCacheKey(ImageRequest.fromUri(url), null)

        var file = ImagePipelineFactory.getInstance().mainFileCache.getResource(
            cacheKey
        ).let { if (it is FileBinaryResource) it.file else null }

        if (file == null) {
            file =
                ImagePipelineFactory.getInstance().smallImageFileCache.getResource(
                    cacheKey
                ).let { if (it is FileBinaryResource) it.file else null }
        }

        // An empty string signals that neither cache holds a file, and PrefetchRequestListener
        // treats that as failure.
        return file?.absolutePath ?: ""

    }

    /**
     * 获取图片格式
     */
    @TryCatchReviewed
    fun getImageFormat(
        imgFilePath: String
    ): ImageFormat {

        // UNKNOWN is returned for a missing file and when format detection throws; opening the
        // stream sits outside the try, so an exception from FileInputStream itself propagates to
        // the caller.
        var imageFormat = ImageFormat.UNKNOWN

        val file = File(imgFilePath)
        if (!file.exists()) {
            return imageFormat
        }

        val imageStream = FileInputStream(file)

        try {
            imageFormat = ImageFormatChecker.getImageFormat(imageStream)
        } catch (e: Throwable) {
            BitmapLog.logException("XhsBitmapUtils.getImageFormat() failed, filePath: $imgFilePath", e)
        } finally {
            imageStream.close()
        }

        return imageFormat
    }

    /**
     * 构造ImageRequest
     */
    fun buildImageRequest(
        requiredParams: RequiredParams,
        cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT
    ): ImageRequest? {
        //进行Fresco加载
        val imageRequest =
            requiredParams.imageRequest ?: if (requiredParams.requiredWidth <= 0 || requiredParams.requiredHeight <= 0 || requiredParams.originUri.toString().endsWith("gif")) {
                //size not care
                ImageRequest.fromUri(requiredParams.realUri)
            } else {
                // Reached only when requiredParams.imageRequest is null, both required dimensions
                // are positive and the origin uri string does not end in gif. For example, 300x200
                // for a jpg lands here, while 300x0 or a gif url gets the bare
                // ImageRequest.fromUri(realUri), which also ignores cacheChoice.
                val postprocessor =
                    MultiPostprocessor.create(requiredParams.extensionInfo?.postProcessorList)
                // The custom decoder receives the whole requiredParams, and the bitmap config is
                // taken from it as well.
                val imageDecodeOptions =
                    XhsImageDecodeOptions(
                        ImageDecodeOptions.newBuilder()
                            .setCustomImageDecoder(CustomDecoder(requiredParams))
                            .setBitmapConfig(requiredParams.bitmapConfig)
                    )

                // Resize options let the decoder downsample toward requiredWidth x requiredHeight,
                // rotation is deferred to render time, and the request listener is created per
                // requiredParams by FasterFrescoHelper.
                ImageRequestBuilder.newBuilderWithSource(requiredParams.realUri)
                    .setCacheChoice(cacheChoice)
                    .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                    .setImageDecodeOptions(imageDecodeOptions)
                    .setPostprocessor(postprocessor)
                    .setRequestListener(FasterFrescoHelper.createRequestListener(requiredParams))
                    .setResizeOptions(
                        ResizeOptions(
                            requiredParams.requiredWidth,
                            requiredParams.requiredHeight
                        )
                    ).build()
            }
        // A prebuilt requiredParams.imageRequest is returned unchanged, so none of the options
        // above apply to it.
        return imageRequest
    }

    /**
     * 删除内存缓存
     */
    fun evictMemoryCacheEntry(request: ImageRequest) {
        val cacheKeyFactory = Fresco.getImagePipeline().cacheKeyFactory
        val cacheKey = cacheKeyFactory.getPostprocessedBitmapCacheKey(request, null)
        val memoryCache = Fresco.getImagePipeline().bitmapMemoryCache
        // removeAll tests every key in the bitmap memory cache; with this equality predicate only
        // entries whose key equals the request's postprocessed key are dropped, and nothing
        // happens when none match.
        memoryCache.removeAll { otherKey ->
            isCacheKeyEqualForEviction(cacheKey, otherKey)
        }
    }

    /**
     * 是否已经在Fresco内存缓存或本地缓存中
     */
    fun isCachedInPipeline(requiredParams: RequiredParams): Boolean {
        // Without cache support, only originUri is checked in memory, and a null originUri counts
        // as not cached.
        return if (!requiredParams.supportCache()) {
            requiredParams.originUri?.let { Fresco.getImagePipeline().isInBitmapMemoryCache(it) } ?: false
        } else {
            // judge cache of processed url or local cache
            if (requiredParams.originUri == requiredParams.realUri) {
                // realUri has not been redirected yet. A memory hit on originUri keeps realUri as
                // originUri and returns true; otherwise realUri becomes
                // LocalImageCache.resolveUri(requiredParams) and false is returned, whatever that
                // uri points to.
                val resolveUri = if (requiredParams.originUri?.let { Fresco.getImagePipeline().isInBitmapMemoryCache(it) } == true) {
                    true to requiredParams.originUri!!
                } else {
                    false to LocalImageCache.resolveUri(requiredParams)
                }
                requiredParams.realUri = resolveUri.second
                resolveUri.first
            } else {
                // realUri already differs, so it is left as is and only originUri's presence in
                // memory is reported.
                requiredParams.originUri?.let { Fresco.getImagePipeline().isInBitmapMemoryCache(it) } ?: false
            }
        }
    }

    interface ControllerCallback {
        fun onResult(imageResultInfo: ImageResultInfo)

        // 加载错误
        fun onFailure(id: String, throwable: Throwable?)
    }

    /**
     * onSuccess receives a mutable copy the receiver owns; onFailure2 carries no cause.
     */
    interface FrescoCallback {
        fun onSuccess(bitmap: Bitmap)

        // 加载错误
        fun onFailure2()
    }

    /**
     * FrescoController监听回调
     */
    class BitmapSubscriber : BaseBitmapDataSubscriber {

        /**
         * Kept so evictMemoryCacheEntry can derive the same postprocessed key after delivery or on
         * a recycled result.
         */
        val imageRequest: ImageRequest
        val requiredParams: RequiredParams
        val dataSource: DataSource<CloseableReference<CloseableImage>>

        /**
         * The constructor chosen sets at most one of frescoCallback and lambdaCallback; on
         * success, both receive the same copied bitmap.
         */
        var frescoCallback: FrescoCallback? = null
        var lambdaCallback: ((Bitmap) -> Unit)? = null

        /**
         * The retried load passes false, so a second recycled result ends without another reload.
         */
        var needRetry: Boolean

        var requestInfo: RequestInfo?

        var callerContext: Any? = null

        constructor(
            request: ImageRequest,
            requiredParams: RequiredParams,
            dataSource: DataSource<CloseableReference<CloseableImage>>,
            needRetry: Boolean,
            requestInfo: RequestInfo?,
            frescoCallback: FrescoCallback?,
            callerContext: Any? = null
        ) : super() {
            imageRequest = request
            this.requiredParams = requiredParams
            this.dataSource = dataSource
            this.frescoCallback = frescoCallback
            this.needRetry = needRetry
            this.requestInfo = requestInfo
            this.callerContext = callerContext
        }

        constructor(
            request: ImageRequest,
            requiredParams: RequiredParams,
            dataSource: DataSource<CloseableReference<CloseableImage>>,
            needRetry: Boolean,
            requestInfo: RequestInfo?,
            lambdaCallback: ((Bitmap) -> Unit)?,
            callerContext: Any?
        ) : super() {
            imageRequest = request
            this.requiredParams = requiredParams
            this.dataSource = dataSource
            this.lambdaCallback = lambdaCallback
            this.needRetry = needRetry
            this.requestInfo = requestInfo
            this.callerContext = callerContext
        }

        override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>) {
            //记录性能指标
            if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                requestInfo?.let {
                    PerformanceManager.recordRequestEventWithFlag(
                        it.requestId,
                        "BitmapSubscriber.onFailureImpl",
                        true
                    )
                }
            }
            BitmapLog.logWarning("XhsBitmapUtils.onFailureImpl(), originUri = ${requiredParams.originUri}, realUri = ${requiredParams.realUri}")
            // The failed source is closed to release its resources, and only frescoCallback is
            // told of the failure.
            source.close()
            frescoCallback?.onFailure2()
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {

            //记录性能指标
            if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled && requestInfo != null) {
                val requestId = requestInfo?.requestId
                // Size is stored on the load info kept by request id before the null check, so a
                // missing bitmap records size 0.
                val loadInfo = PerformanceManager.bitmapLoadInfoByRequestId[requestId]

                if (loadInfo != null) {
                    loadInfo.bitmapSize = bitmap?.allocationByteCount ?: 0
                }
                PerformanceManager.recordRequestEventWithFlag(
                    requestInfo?.requestId,
                    "BitmapSubscriber.onNewResultImpl",
                    true
                )
            }

            // A null bitmap is reported through frescoCallback only.
            if (bitmap == null) {
                frescoCallback?.onFailure2()
                return
            }

            if (lambdaCallback == null) {
                if (frescoCallback == null) {
                    return
                }
            }

            if (XYUtilsCenter.isDebug) {
                BitmapLog.logVerbose("XhsBitmapUtils.onNewResultImpl(), bitmap.width = ${bitmap.width}, bitmap.height = ${bitmap.height}, bitmap.isRecycled = ${bitmap.isRecycled}")
            }

            // The recycled entry is evicted before reloading so the retry's memory lookup misses
            // it and decodes again. The FrescoCallback retry takes precedence over the lambda one.
            if (bitmap.isRecycled) {
                XhsBitmapUtils.evictMemoryCacheEntry(imageRequest)
                if (needRetry) {
                    if (frescoCallback != null) {
                        loadRequiredImageAsync(
                            requiredParams,
                            false,
                            frescoCallback!!,
                            callerContext
                        )
                    } else if (lambdaCallback != null) {
                        loadRequiredImageAsyncWithLambda(
                            requiredParams,
                            false,
                            lambdaCallback!!,
                            callerContext
                        )
                    } else {
                        frescoCallback?.onFailure2()
                    }
                } else {
                    frescoCallback?.onFailure2()
                }
                return
            }

            // Only non-recycled results reach LocalImageCache, and it sees the pipeline bitmap
            // itself rather than the copy.
            LocalImageCache.enqueueIfNeeded(requiredParams, bitmap)

            // BaseBitmapDataSubscriber releases its reference to the bitmap once this method
            // returns, so the callbacks get a mutable copy they can keep.
            val callbackBitmap = bitmap.run { copy(config, true) }

            lambdaCallback?.invoke(callbackBitmap)
            frescoCallback?.onSuccess(callbackBitmap)

            // The source is closed and the memory entry evicted right after delivery, so a later
            // getMemoryCachedBitmap for this request misses.
            dataSource.close()

            // 手动清除内存缓存
            XhsBitmapUtils.evictMemoryCacheEntry(imageRequest)
        }
    }

    /**
     * FrescoController监听回调
     */
    class CloseableBitmapSubscriber(
        val imageRequest: ImageRequest,
        val requiredParams: RequiredParams,
        val dataSource: DataSource<CloseableReference<CloseableImage>>,
        var needRetry: Boolean,
        var requestInfo: RequestInfo?,
        var callback: ((CloseableBitmap) -> Unit)
    ) : BaseBitmapDataSubscriber() {

        override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>) {
            // Only logs and records the event; the callback is not invoked and the source is not
            // closed here.
            BitmapLog.logWarning("CloseableBitmapSubscriber.onFailureImpl(), originUri = ${requiredParams.originUri}, realUri = ${requiredParams.realUri}")
            //记录性能指标
            if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                PerformanceManager.recordRequestEventWithFlag(
                    requestInfo?.requestId,
                    "CloseableBitmapSubscriber.onFailureImpl",
                    true
                )
            }
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {

            //记录性能指标
            if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
                val requestId = requestInfo?.requestId
                val loadInfo = PerformanceManager.bitmapLoadInfoByRequestId[requestId]

                if (loadInfo != null) {
                    loadInfo.bitmapSize = bitmap?.allocationByteCount ?: 0
                }
                PerformanceManager.recordRequestEventWithFlag(
                    requestInfo?.requestId,
                    "CloseableBitmapSubscriber.onNewResultImpl",
                    true
                )
            }

            // A null bitmap ends the request without invoking the callback.
            if (bitmap == null) {
                return
            }

            if (callback == null) {
                return
            }

            if (XYUtilsCenter.isDebug) {
                BitmapLog.logVerbose("XhsBitmapUtils.onNewResultImpl(), bitmap.width = ${bitmap.width}, bitmap.height = ${bitmap.height}")
            }

            // Here the bitmap is enqueued to LocalImageCache before the recycled check, so
            // recycled results are enqueued too.
            LocalImageCache.enqueueIfNeeded(requiredParams, bitmap)

            if (bitmap.isRecycled) {
                XhsBitmapUtils.evictMemoryCacheEntry(imageRequest)
                // The retry goes through loadCloseableBitmap with needRetry false; without
                // needRetry, a recycled result invokes nothing.
                if (needRetry) {
                    callback?.let {
                        XhsBitmapUtils.loadCloseableBitmap(
                            requiredParams, false, it
                        )
                    }
                }
                return
            }

            // No copy is made: the pipeline bitmap is passed with the request and the dataSource,
            // which is not closed here.
            callback?.invoke(
                CloseableBitmap(bitmap, imageRequest, dataSource)
            )
        }
    }

    @JvmStatic
    fun decodeLocalBitmap(
        filePath: String,
        requiredWidth: Int,
        requiredHeight: Int,
        inPremultiplied: Boolean
    ): Bitmap? {
        // DecodeUtils supplies options sized for the requested dimensions; if it returns null,
        // decodeFile gets null options. The resulting bitmap is marked premultiplied whatever
        // inPremultiplied was at decode.
        return XYBitmapFactoryExtensionV2.decodeFile(
            filePath,
            DecodeUtils.getDecodeOptions(filePath, requiredWidth, requiredHeight)?.apply {
                this.inPremultiplied = inPremultiplied
            }
        )?.apply {
            this.isPremultiplied = true
        }
    }

    @JvmStatic
    @TryCatchReviewed
    @JvmOverloads
    fun loadLocalImageSync2(
        imageFilePath: String?,
        requiredWidth: Int,
        requiredHeight: Int,
        scaleType: ScaleType = ScaleType.CENTER_CROP,
        bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
        needCache: Boolean = true,
        canEnlarge: Boolean = false,
        inPremultiplied: Boolean = true
    ): Bitmap? {
        BitmapLog.logVerbose("loadLocalImageSync()")
        // Null or blank paths and missing files return null without any decode attempt.
        if (imageFilePath == null || imageFilePath.trim().isEmpty()) {
            return null
        }
        val file = File(imageFilePath)
        if (!file.exists()) {
            BitmapLog.logWarning("XhsBitmapUtils.loadLocalImageSync(), $imageFilePath not exist")
            return null
        }
        // A nonpositive width or height decodes the whole file, with no scaling, rotation reading
        // or caching.
        if (requiredWidth <= 0 || requiredHeight <= 0) {
            return XYBitmapFactoryExtensionV2.decodeFile(imageFilePath)
        }

        // Used after any failure below: a sized decode through decodeLocalBitmap with no rotation
        // handling, ratio check or caching.
        fun fallbackDecode(): Bitmap? {
            return decodeLocalBitmap(
                imageFilePath,
                requiredWidth,
                requiredHeight,
                inPremultiplied
            )
        }

        val requiredParams = RequiredParams(
            originUri = imageFilePath.toFileUri(),
            requiredWidth = requiredWidth,
            requiredHeight = requiredHeight,
            scaleType = scaleType,
            bitmapConfig = bitmapConfig,
            extensionInfo = ImageExtensionInfo(
                canEnlarge = canEnlarge
            )
        )

        // The returned uri is not used here.
        LocalImageCache.resolveUri(requiredParams)

        return try {
            val imageStream = FileInputStream(imageFilePath)
            // The angle read from the file is stored on requiredParams and also passed to the
            // scaled decode.
            val rotationAngle = DecodeUtils.readPictureDegreeFromPath(imageFilePath)
            requiredParams.rotationAngle = rotationAngle
            val mimeType = ImageTypeUtils.getMimeTypeFromPath(imageFilePath)
            var paramToBitmap = DecodeUtils.decodeStreamScaled(
                imageStream,
                requiredWidth,
                requiredHeight,
                mimeType,
                scaleType,
                rotationAngle,
                bitmapConfig,
                inPremultiplied
            )
            // decodeStreamScaled yields decode params first and the bitmap second; a null result
            // or a bitmap with no pixels returns null directly, without the fallback decode.
            val decodedBitmap = paramToBitmap?.second
            if (decodedBitmap == null || decodedBitmap.width <= 0 || decodedBitmap.height <= 0) {
                return null
            }

            // 比例不同、过大或允许放大时缩放到所需尺寸
            val targetBitmap = if (decodedBitmap.height * requiredWidth !=
                decodedBitmap.width * requiredHeight ||
                (decodedBitmap.height * requiredWidth ==
                    decodedBitmap.width * requiredHeight && decodedBitmap.width > requiredWidth) ||
                (decodedBitmap.height * requiredWidth ==
                    decodedBitmap.width * requiredHeight && decodedBitmap.width < requiredWidth && canEnlarge)
            ) {
                // Aspect ratios are compared by cross-multiplying instead of dividing. Decoded
                // 400x300 for 200x100 gives 300*200=60000 against 400*100=40000, so it scales.
                // Decoded 400x200 gives 40000 against 40000 with 400>200, so it scales down.
                // Decoded 100x50 has the same ratio but is smaller, so it scales up only with
                // canEnlarge. Exactly 200x100 is returned as decoded.
                ScaleBitmapUtils.scaleBitmap(
                    decodedBitmap,
                    requiredWidth,
                    requiredHeight,
                    canEnlarge = canEnlarge
                )
            } else {
                decodedBitmap
            }

            // Caching receives the decode params together with the final, possibly scaled bitmap.
            if (needCache) {
                LocalImageCache.cacheBitmapIfNeeded(
                    requiredParams,
                    decodeParams = paramToBitmap?.first,
                    targetBitmap
                )
            }

            targetBitmap
        } catch (e: Throwable) {
            // Any throwable, including one from opening the stream or reading the rotation, is
            // logged, and the fallback decode's result is returned instead.
            BitmapLog.logException(
                "XhsBitmapUtils.loadLocalImageSync() failed, filePath: $imageFilePath",
                e
            )
            fallbackDecode()
        }
    }

    enum class ImageSource {
        ORIGIN_FILE,
        CACHED_FILE,
        MEMORY
    }

    /**
     * Plain equality, used as the eviction predicate when getMemoryCachedBitmap finds a recycled
     * bitmap.
     */
    @JvmStatic
    fun isCacheKeyEqual(key1: CacheKey, key2: CacheKey) : Boolean = key2 == key1

    /**
     * The same plain equality, used by evictMemoryCacheEntry; changing it changes which entries
     * that method removes.
     */
    @JvmStatic
    fun isCacheKeyEqualForEviction(key1: CacheKey, key2: CacheKey) : Boolean = key2 == key1
}
