/*
 * Collects image requests whose bitmaps have been decoded, then drains them on a background IO
 * task that loads each image again and writes a scaled WEBP copy into an app files directory.
 * resolveUri later swaps a request's origin URI for that file once it exists. Requests enter
 * through cacheBitmapIfNeeded, enqueueIfNeeded or enqueue, but nothing is written until
 * startCaching runs. The pending deque is the only shared state between callers and the worker
 * task.
 */
package com.meltezo.bitmap_utils

import android.graphics.Bitmap
import android.net.Uri
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.DecodeParams
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.utils.ScaleBitmapUtils
import com.meltezo.bitmap_utils.utils.fileExt
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.ext.mkdirIfNotExists
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentLinkedDeque

object LocalImageCache {
    /**
     * Concurrent so callers can add while the startCaching task polls.
     */
    private val pendingParams = ConcurrentLinkedDeque<RequiredParams>()
    /**
     * Falls back to internal storage when getExternalFilesDir returns null, as it does when shared
     * storage is unavailable.
     */
    private val rootDir = XYUtilsCenter.d().getExternalFilesDir(null)?.absolutePath ?: XYUtilsCenter.d().filesDir.absolutePath

    /**
     * Lazy so cacheDirName, which is declared later in this object, is already set when the path
     * is first built.
     */
    val localImageCacheDir by lazy {
        "$rootDir/bitmap_utils/$cacheDirName"
    }

    val supportLocalCacheImageTypeSet by lazy {
        hashSetOf("png", "jpeg", "jpg", "webp", "bmp", "gif", "mp4", "mov")
    }

    val videoTypeSet by lazy {
        hashSetOf("mp4", "mov")
    }

    val cacheDirName = "local_image_cache"

    /**
     * Cache bitmap if needed.
     */
    @JvmStatic
    fun cacheBitmapIfNeeded(requiredParams: RequiredParams?, decodeParams: DecodeParams?, bitmap: Bitmap?) {
        if (requiredParams != null && bitmap != null && rootDir != null && ensureCacheDirExists()) {
            val supportCache = requiredParams.supportCache()
            val hasCache = requiredParams.hasCache()
            // With no DecodeParams, caching defaults to required.
            val requiredCache = decodeParams?.needCache() ?: true
            if (supportCache && requiredCache && !hasCache) {
                enqueue(requiredParams)
            }
        }
    }

    /**
     * saveBitmap
     */
    @TryCatchReviewed
    fun saveBitmap(bitmap: Bitmap, requiredParams: RequiredParams) {
        // An existing cache file is never re-encoded.
        if (requiredParams.hasCache()) {
            return
        }
        val file = File(localImageCacheDir)
        file.mkdirIfNotExists()
        // The result of mkdirIfNotExists is not checked, so existence is tested directly.
        if (!file.exists()) {
            return
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(requiredParams.destCacheFilePath)
            val width = requiredParams.requiredWidth
            val height = requiredParams.requiredHeight
            val canEnlarge = requiredParams.extensionInfo?.canEnlarge ?: false
            // enlarge & down sample
            val scaledBitmap = ScaleBitmapUtils.scaleBitmap(bitmap, width, height, canEnlarge = canEnlarge)
            // If scaleBitmap returns null, nothing is written, but the stream is still closed in
            // finally.
            scaledBitmap?.compress(Bitmap.CompressFormat.WEBP, 99, fos)
        } catch (e: Exception) {
            BitmapLog.logException("LocalImageCache.doSaveBitmap() failed, filePath: ${requiredParams.destCacheFilePath}", e)
        } finally {
            fos?.close()
        }
    }


    /**
     * ensure local image cache dir exist
     * return: true for ready, false for failed
     */
    @TryCatchReviewed
    fun ensureCacheDirExists(): Boolean {
        if (localImageCacheDir.isEmpty()) {
            return false
        }
        try {
            val dir = File(localImageCacheDir)
            // mkdirs returns false when creation fails, and callers then skip enqueueing.
            return if (!dir.exists()) {
                dir.mkdirs()
            } else {
                true
            }
        } catch (e: Exception) {
            BitmapLog.logException("LocalImageCache.ensureImageCacheDirExist() failed, dir: $localImageCacheDir", e)
        }
        return false
    }

    /**
     * 开启 local image cache
     */
    fun startCaching() {
        // Only entries queued before the task drains the deque are handled; later ones wait for
        // the next startCaching call.
        if (pendingParams.size > 0) {
            LightExecutor.submitNamedFunctionShortIo("startCacheImage") {
                // Local to one drain, so a duplicate originFilePath is dropped only within the
                // same run; two queued entries for one URL load it once.
                val cachedSet = mutableSetOf<String>()
                while (true) {
                    // poll returns null on an empty deque, which ends the loop.
                    val params = pendingParams.poll() ?: break
                    // 防止列表中有重复加载的网图
                    if (cachedSet.contains(params.originFilePath)) {
                        continue
                    }
                    cachedSet.add(params.originFilePath)

                    val supportCache = params.supportCache()
                    val hasCache = params.hasCache()
                    if (supportCache && !hasCache) {
                        // skip local video files
                        val path = params.originFilePath
                        // Local paths with a video extension are skipped, while paths starting
                        // with "http" pass even when they end in mp4 or mov.
                        if (!path.startsWith("http") && videoTypeSet.contains(path.fileExt)) {
                            continue
                        }
                        // The loaded bitmap is saved on a separate IO task, and saveBitmap
                        // rechecks hasCache there.
                        XhsBitmapUtils.loadRequiredImageWithLambda(params, {
                            LightExecutor.submitNamedFunctionShortIo("doSaveBitmap") {
                                saveBitmap(it, params)
                            }
                        })
                    }
                }
                cachedSet.clear()
            }
        }
    }

    /**
     * enqueue pending params to cache
     */
    fun enqueue(params: RequiredParams) {
        // queue size limit
        if (pendingParams.size > 200) {
            // The check is size > 200, so an add at size 200 still succeeds, leaving 201 entries.
            return
        }
        pendingParams.add(params)
    }


    /**
     * 从origin params 中获取需要被替换的uri, 如果命中cache就用cache的，否则用origin url
     */
    fun resolveUri(params: RequiredParams): Uri {
        // An explicit opt-out in extensionInfo wins; a null extensionInfo falls through to the
        // params' own check.
        if (params.extensionInfo?.supportCache() == false) {
            return params.originUri
        }
        if (!params.supportCache()) {
            return params.originUri
        }
        return if (params.hasCache()) {
            val cacheUri = Uri.parse("file://${params.destCacheFilePath}")
            // Mutates the params so later reads of originUri see the file URI too.
            params.originUri = cacheUri
            cacheUri
        } else {
            params.originUri
        }
    }

    /**
     * Enqueue params
     */
    fun enqueueIfNeeded(params: RequiredParams?, bitmap: Bitmap?) {
        // Same gate as cacheBitmapIfNeeded, but without consulting DecodeParams.needCache.
        if (params != null && bitmap != null && rootDir != null && ensureCacheDirExists()) {
            val supportCache = params.supportCache()
            val hasCache = params.hasCache()
            if (supportCache && !hasCache) {
                enqueue(params)
            }
        }
    }
}
