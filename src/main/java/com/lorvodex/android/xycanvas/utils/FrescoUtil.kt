/*
 * Loads downsampled bitmaps for image URLs through Fresco, using its on-disk main file cache first
 * and otherwise fetching the encoded bytes through the image pipeline. getBitmapFromFrescoCache
 * does the work and reports through Callback. loadBitmap wraps it in an RxJava Observable started
 * on a light IO scheduler and delivers the result on the main thread. Both decode paths first read
 * only the image bounds, turn them into a power-of-two inSampleSize, then decode the pixels.
 * Fresco must be initialized before any call, since every path reaches its singletons.
 */
package com.lorvodex.android.xycanvas.utils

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
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.InputStream

object FrescoUtil {

    /**
     * Bitmap回调
     */
    interface Callback<T> {
        /**
         * 失败回调
         */
        fun onFail(throwable: Throwable)

        /**
         * 成功回调
         */
        fun onSuccess(result: T)
    }

    /**
     * 读取文件缓存
     */
    fun getCacheFile(path: String): File? =
        ImagePipelineFactory.getInstance().mainFileCache.run {
            // The key comes from the parsed URI alone, with no request or caller context, so a hit
            // needs an entry stored under the default encoded key for the same URI.
            val cacheKey =
                Fresco.getImagePipeline().cacheKeyFactory.getEncodedCacheKey(null, Uri.parse(path), null)
            // If the resource is gone despite hasKey, the nullable cast yields null and the caller
            // falls back to fetching.
            if (hasKey(cacheKey)) {
                (getResource(cacheKey) as FileBinaryResource?)?.file
            } else {
                null
            }
        }

    /**
     * bitmap 加载
     */
    fun loadBitmap(
        url: String,
        requestWidth: Int,
        requestHeight: Int,
        callback: Callback<Bitmap>
    ): Disposable {
        return Observable.create<Bitmap> {
            // The callback becomes one onNext or onError. On the fetch path it fires on the thread
            // Fresco delivers results on, and observeOn still moves it to the main thread.
            getBitmapFromFrescoCache(url, requestWidth, requestHeight, object : Callback<Bitmap> {
                override fun onSuccess(result: Bitmap) {
                    it.onNext(result)
                }

                override fun onFail(throwable: Throwable) {
                    it.onError(throwable)
                }
            })
        }
            // 使用轻量级线程池执行任务
            .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            // 使用android自带的主线程调度
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                callback.onSuccess(it)
            }, {
                callback.onFail(it)
            })
    }

    /**
     * 获取图片bitmap
     *
     * @param url           图片链接
     * @param requestWidth  需要的宽度
     * @param requestHeight 需要的高度
     * @param callback      回调
     */
    fun getBitmapFromFrescoCache(
        url: String, requestWidth: Int, requestHeight: Int,
        callback: Callback<Bitmap>
    ) {
        // On a cache hit the file is decoded on the calling thread, once for bounds and once for
        // pixels, and the method returns without starting a fetch.
        getCacheFile(url)?.let {
            val options = BitmapFactory.Options()
            options.inSampleSize = getSampleSize(it.toString(), requestWidth, requestHeight)
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeFile(it.toString(), options)?.let { bitmap ->
                callback.onSuccess(bitmap)
            } ?: run {
                callback.onFail(Throwable("FrescoUtil bitmap decode failed"))
            }
            return
        }

        val request = ImageRequest.fromUri(url)
        // Subscriber callbacks run on CallerThreadExecutor, so decoding happens on whatever thread
        // Fresco delivers the result on.
        Fresco.getImagePipeline().fetchEncodedImage(request, true)
            .subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                @TryCatchReviewed
                override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    // Intermediate results can arrive before the source finishes; only the final
                    // one is decoded.
                    if (!dataSource.isFinished) {
                        return
                    }
                    val resultRef = dataSource.result ?: return
                    val result = resultRef.get()
                    val stream = PooledByteBufferInputStream(result)
                    try {
                        val options = BitmapFactory.Options()
                        val pooledByteBuffer = result
                        // The bounds pass uses a second stream over the same pooled buffer,
                        // because that read advances its stream and the pixel decode must start
                        // from the first byte.
                        val sizeStream = PooledByteBufferInputStream(pooledByteBuffer)
                        options.inSampleSize = getSampleSize(
                            sizeStream,
                            requestWidth,
                            requestHeight
                        )
                        Closeables.closeQuietly(sizeStream)
                        // 解码Bitmap
                        val bitmap = BitmapFactory.decodeStream(stream, null, options)
                        bitmap?.also {
                            callback.onSuccess(bitmap)
                        } ?: callback.onFail(Throwable("FrescoUtil bitmap decode failed"))
                    } finally {
                        Closeables.closeQuietly(stream)
                        // Closing the stream and the reference returns the pooled buffer. The
                        // decoded bitmap holds its own pixels, so it stays valid.
                        CloseableReference.closeSafely(resultRef)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                    // failureCause may be null, so a generic Throwable keeps onFail non-null.
                    callback.onFail(
                        dataSource.failureCause
                            ?: Throwable("FrescoUtil fetch image failed")
                    )
                }
            }, CallerThreadExecutor.getInstance())
    }

    /**
     * 计算压缩比例
     *
     * @param options       options
     * @param requestWidth  需要的宽度
     * @param requestHeight 需要的高度
     * @return 压缩比例
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        requestWidth: Int, requestHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Example: a 4000x3000 image for a 1000x1000 request gives halves 2000 and 1500. At 1 both
        // stay at least 1000, so the size doubles to 2. Then 750 falls below 1000 and 2 is
        // returned, which decodes to 2000x1500. An image no larger than the request returns 1, and
        // so does a failed bounds decode that leaves the sizes at -1.
        if (height > requestHeight || width > requestWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= requestHeight &&
                halfWidth / inSampleSize >= requestWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 计算压缩比例
     * @param filePath       图片文件路径
     * @param requestWidth  需要的宽度
     * @param requestHeight 需要的高度
     * @return 压缩比例
     */
    private fun getSampleSize(
        filePath: String,
        requestWidth: Int,
        requestHeight: Int
    ): Int {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null, filling
        // only outWidth and outHeight.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return calculateInSampleSize(options, requestWidth, requestHeight)
    }

    /**
     * 计算压缩比例
     *
     * @param inputStream   输入流
     * @param requestWidth  需要的宽度
     * @param requestHeight 需要的高度
     * @return 压缩比例
     */
    private fun getSampleSize(
        inputStream: InputStream,
        requestWidth: Int,
        requestHeight: Int
    ): Int {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // This read consumes the stream, so the caller must decode pixels from a separate stream.
        BitmapFactory.decodeStream(inputStream, null, options)
        return calculateInSampleSize(options, requestWidth, requestHeight)
    }
}
