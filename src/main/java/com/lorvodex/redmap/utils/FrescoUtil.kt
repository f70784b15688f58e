/*
 * Loads a bitmap for an image URI. It first looks for the encoded image in Fresco's main disk
 * cache and decodes that file directly; if it is not there, it fetches the encoded bytes through
 * the image pipeline and decodes them from a pooled-buffer stream. Results are delivered either
 * through an RxJava emitter or through the Callback interface, and loadBitmap wraps the callback
 * path in an Observable that works on an IO scheduler and reports on the main thread. The
 * sample-size helpers read only the image bounds and then choose a power-of-two downscale factor.
 * Pipeline subscribers run on CallerThreadExecutor, so decoding happens on whatever thread
 * delivers the pipeline result.
 */
package com.lorvodex.redmap.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.internal.Closeables
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.xyreif.fresco.decoder.utils.XYBitmapFactoryExtensionV2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.InputStream

object FrescoUtil {

    /**
     * Receives the outcome of a load: a decoded result on success, or the decode or fetch error.
     */
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onFail(throwable: Throwable)
    }

    /**
     * Returns a cold Observable, so the cache lookup and any fetch run again on each subscription.
     * No scheduler is applied here, so the work runs on the subscribing thread unless the caller
     * adds subscribeOn.
     */
    fun getBitmapFromFrescoCacheObservable(
        uri: Uri,
        targetSizeRatio: Int,
        bitmapConfig: Bitmap.Config,
        callerContext: Any? = null
    ): Observable<Bitmap> {
        return Observable.create<Bitmap> { emitter ->
            decodeFromCache(uri, targetSizeRatio, bitmapConfig, callerContext, emitter)
        }
    }

    /**
     * targetSizeRatioKb is used directly as inSampleSize. For example, 4 decodes at a quarter of
     * the width and height. Both branches emit at most one bitmap or one error.
     */
    private fun decodeFromCache(
        uri: Uri,
        targetSizeRatioKb: Int,
        bitmapConfig: Bitmap.Config,
        callerContext: Any?,
        emitter: ObservableEmitter<Bitmap>
    ) {
        // The URI string is the lookup key; getCachedFile parses it back into a Uri to build
        // Fresco's encoded cache key.
        val uriKey = uri.toString()
        val frescoFile = getCachedFile(uriKey)

        if (frescoFile != null) {
            val options = BitmapFactory.Options().apply {
                inSampleSize = targetSizeRatioKb
                inPreferredConfig = bitmapConfig
            }

            val bitmap = XYBitmapFactoryExtensionV2.decodeFile(frescoFile.toString(), options)
            if (bitmap != null) {
                emitter.onNext(bitmap)
            } else {
                emitter.onError(Throwable("FrescoUtil bitmap decode failed"))
            }
        } else {
            // On a cache miss, fetchEncodedImage yields the undecoded bytes, which are decoded
            // below with the same sample size.
            val request = ImageRequest.fromUri(uri)
            Fresco.getImagePipeline()
                .fetchEncodedImage(request, callerContext)
                .subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        // A data source that has not finished yields no result here and is
                        // reported as a decode error.
                        val resultRef = if (dataSource.isFinished) dataSource.result else null
                        if (resultRef == null) {
                            emitter.onError(Throwable("FrescoUtil bitmap decode failed"))
                            return
                        }

                        val trackInputStream =
                            PooledByteBufferInputStream(resultRef.get())
                        try {
                            val options = BitmapFactory.Options().apply {
                                inSampleSize = targetSizeRatioKb
                            }
                            val bitmap = XYBitmapFactoryExtensionV2.decodeStreamWithSample(
                                trackInputStream,
                                null,
                                options
                            )
                            if (bitmap != null) {
                                emitter.onNext(bitmap)
                            } else {
                                emitter.onError(Throwable("FrescoUtil bitmap decode failed"))
                            }
                        } finally {
                            // Both closes sit in finally so the stream and the pooled buffer
                            // reference are released even if decoding throws.
                            Closeables.closeQuietly(trackInputStream)
                            CloseableReference.closeSafely(resultRef)
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        // Forwards the pipeline's failure cause, or a generic Throwable when that
                        // cause is null.
                        emitter.onError(dataSource.failureCause ?: Throwable("FrescoUtil fetch image failed"))
                    }
                }, CallerThreadExecutor.getInstance())
        }
    }

    /**
     * Unlike the Observable path, the sample size is derived from reqWidth and reqHeight, and the
     * cached-file branch always decodes as ARGB_8888. On a cache hit the callback fires
     * synchronously on the calling thread; otherwise it fires from the pipeline's delivery thread.
     */
    fun getBitmapFromFrescoCache(
        url: String,
        reqWidth: Int,
        reqHeight: Int,
        callback: Callback<Bitmap>,
        callerContext: Any? = null
    ) {
        val frescoFile = getCachedFile(url)
        if (frescoFile != null) {
            val options = BitmapFactory.Options().apply {
                // The cached file is read twice: once for its bounds here, and once for its pixels
                // below.
                inSampleSize = FrescoUtil.calculateSampleSizeFromUrl(
                    frescoFile.toString(),
                    reqWidth,
                    reqHeight
                )
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }

            val bitmap = XYBitmapFactoryExtensionV2.decodeFile(frescoFile.toString(), options)
            if (bitmap != null) {
                callback.onSuccess(bitmap)
            } else {
                callback.onFail(Throwable("FrescoUtil bitmap decode failed"))
            }
        } else {
            val request = ImageRequest.fromUri(url)
            Fresco.getImagePipeline()
                .fetchEncodedImage(request, callerContext)
                .subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        val resultRef = if (dataSource.isFinished) dataSource.result else null
                        if (resultRef == null) {
                            return
                        }

                        // This stream must stay unread until the real decode, because the bounds
                        // pass advances the stream it reads; that is why the bounds are read from
                        // a second stream over the same buffer.
                        val trackInputStream =
                            PooledByteBufferInputStream(resultRef.get())
                        try {
                            val options = BitmapFactory.Options().apply {
                                // A separate stream is used only to read the bounds
                                val sampleInputStream = PooledByteBufferInputStream(resultRef.get())
                                inSampleSize = FrescoUtil.calculateSampleSizeFromStream(
                                    sampleInputStream,
                                    reqWidth,
                                    reqHeight
                                )
                                Closeables.closeQuietly(sampleInputStream)
                            }
                            val bitmap = XYBitmapFactoryExtensionV2.decodeStreamWithSample(
                                trackInputStream,
                                null,
                                options
                            )
                            if (bitmap != null) {
                                callback.onSuccess(bitmap)
                            } else {
                                callback.onFail(Throwable("FrescoUtil bitmap decode failed"))
                            }
                        } finally {
                            Closeables.closeQuietly(trackInputStream)
                            CloseableReference.closeSafely(resultRef)
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                        callback.onFail(dataSource.failureCause ?: Throwable("FrescoUtil fetch image failed"))
                    }
                }, CallerThreadExecutor.getInstance())
        }
    }

    /**
     * subscribeOn moves the cache lookup and file decode off the caller's thread, and observeOn
     * delivers the callback on the main thread. Disposing the returned Disposable stops the
     * callback from being invoked.
     */
    fun loadBitmap(
        url: String,
        reqWidth: Int,
        reqHeight: Int,
        callback: Callback<Bitmap>,
        callerContext: Any? = null
    ): Disposable {
        return Observable.create<Bitmap> { emitter ->
            loadBitmapIntoEmitter(url, reqWidth, reqHeight, callerContext, emitter)
        }.subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onSuccess(it)
            }, {
                callback.onFail(it)
            })
    }

    /**
     * Bridges the callback-based loader into the emitter, so success becomes onNext and failure
     * becomes onError.
     */
    private fun loadBitmapIntoEmitter(
        url: String,
        reqWidth: Int,
        reqHeight: Int,
        callerContext: Any?,
        emitter: ObservableEmitter<Bitmap>
    ) {
        FrescoUtil.getBitmapFromFrescoCache(url, reqWidth, reqHeight, object : Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                emitter.onNext(result)
            }

            override fun onFail(throwable: Throwable) {
                emitter.onError(throwable)
            }
        }, callerContext)
    }

    /**
     * Builds the encoded cache key through the pipeline's own key factory (with a null request),
     * so it matches the key the pipeline would use for this URI. Returns the backing file only
     * when the main disk cache holds that key; otherwise it returns null.
     */
    fun getCachedFile(
        uriKey: String,
        callerContext: Any? = null
    ): File? {
        val cacheKey = ImagePipelineFactory.getInstance().mainFileCache
        val cacheFactory = Fresco.getImagePipeline().cacheKeyFactory
        val imageCacheStatsTracker = Uri.parse(uriKey)
        val key = cacheFactory.getEncodedCacheKey(null, imageCacheStatsTracker, callerContext)

        var frescoFile: File? = null
        // hasKey is checked first, so getResource is only called for keys present in the cache.
        if (cacheKey.hasKey(key)) {
            val resource: FileBinaryResource? = cacheKey.getResource(key) as FileBinaryResource?
            if (resource != null) {
                frescoFile = resource.file
            }
        }

        return frescoFile
    }

    /**
     * The path passed in is decoded with inJustDecodeBounds, which fills only outWidth and
     * outHeight and allocates no pixels; those dimensions then drive calculateInSampleSize.
     */
    fun calculateSampleSizeFromUrl(fresco: String, reqWidth: Int, reqHeight: Int): Int {
        val option = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        XYBitmapFactoryExtensionV2.decodeFile(fresco, option)

        return calculateInSampleSize(option, reqWidth, reqHeight)
    }

    /**
     * Reading the bounds consumes the given stream, so the caller needs a different stream
     * positioned at the start for the actual decode.
     */
    fun calculateSampleSizeFromStream(
        inputStream: InputStream,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        val option = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        XYBitmapFactoryExtensionV2.decodeStreamWithSample(inputStream, null, option)

        return calculateInSampleSize(option, reqWidth, reqHeight)
    }

    /**
     * For example, a 4000x4000 image requested at 500x500 halves to 2000. Both sides stay at least
     * 500 for factors 1, 2 and 4, so the loop doubles three times and returns 8, which decodes to
     * 500x500.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // When neither dimension exceeds the request, the factor stays 1 and the image decodes at
        // full size.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize  *= 2
            }
        }

        return inSampleSize
    }

}
