/*
 * Hooks into a Fresco drawee controller so the decoded bitmap is saved to a local cache file, and
 * offers helpers that format the first bytes of a stream as hex. addDataSubscriber filters
 * requests by the RequiredParams cache flags, then obtains the controller's data source through a
 * reflected getDataSource method. It subscribes on the UI thread executor and queues a copy of
 * each delivered bitmap as a TaskInfo for LocalImageCache.saveBitmap. The reflected Method is
 * looked up once and then held in shared state for every later controller.
 */
package com.meltezo.bitmap_utils.utils

import android.graphics.Bitmap
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.DataSource
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.meltezo.bitmap_utils.LocalImageCache
import com.meltezo.bitmap_utils.log.BitmapLog.logException
import com.meltezo.bitmap_utils.log.BitmapLog.logVerbose
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.task.TaskInfo
import com.meltezo.bitmap_utils.task.TaskManager
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.io.InputStream
import java.lang.reflect.Method

object FrescoUtils {

    /**
     * Holds the first getDataSource Method found and is reused for every controller afterwards.
     */
    private var cachedGetDataSourceMethod: Method? = null

    /**
     * 订阅 draweeController 的数据源, 拿到 bitmap 后将其写入本地缓存文件
     */
    fun addDataSubscriber(draweeController: DraweeController, requiredParams: RequiredParams) {
        logVerbose("FrescoUtils.addDataSubscriber()")

        if (!requiredParams.supportCache()) {
            logVerbose("addDataSubscriber(), requiredParams = $requiredParams, 不需要缓存图片")
            return
        }

        // Nothing is subscribed when a cache file already exists.
        if (requiredParams.hasCache()) return

        // Skips subscribing when the origin uri string does not parse.
        if (UriUtil.parseUriOrNull(requiredParams.originUri.toString()) == null) return

        // A null result, from an unsupported controller or a failed invoke, means no subscriber is
        // added.
        val dataSource: DataSource<CloseableReference<CloseableImage>>? = getDataSource(draweeController)
        dataSource?.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                logVerbose("XhsBitmapUtils, onNewResultImpl(), bitmapWidth.width = ${bitmap?.width}, bitmapWidth.height = ${bitmap?.height}")
                val safeBitmap = bitmap ?: return
                // The cache is checked again when the bitmap arrives, since the file may have been
                // written after subscribing.
                if (requiredParams.hasCache()) return
                // The pipeline may recycle the bitmap once this callback returns, so the queued
                // save works on a copy.
                val bitmapCopy = safeBitmap.copy(safeBitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: return
                // The task carries the destination cache path and a closure that saves the copied
                // bitmap with the same params.
                val taskInfo = TaskInfo(requiredParams.destCacheFilePath, {
                    logVerbose("XhsBitmapUtils.onNewResultImpl(), call LocalImageCache.doSaveBitmap()")
                    LocalImageCache.saveBitmap(bitmapCopy, requiredParams)
                })
                TaskManager.getInstance(1).addTaskInfo(taskInfo)
            }

            override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>) {
                logVerbose("XhsBitmapUtils, onNewResultImpl(), FrescoExtension.onFailureImpl(), source = $source")
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    @TryCatchReviewed
    fun getDataSource(draweeController: DraweeController): DataSource<CloseableReference<CloseableImage>>? {
        val getDataSourceMethod = findGetDataSourceMethod(draweeController) ?: return null
        // The method may not be public, so access checks are disabled before invoking.
        getDataSourceMethod.isAccessible = true
        return try {
            // The cast to the generic DataSource type is unchecked; any exception from invoke is
            // logged and becomes null.
            getDataSourceMethod.invoke(draweeController) as DataSource<CloseableReference<CloseableImage>>
        } catch (e: Exception) {
            logException("FasterFrescoLog", e)
            null
        }
    }

    fun findGetDataSourceMethod(draweeController: Any): Method? {
        // A cached method is returned without checking the type of the controller passed in.
        cachedGetDataSourceMethod?.let {
            return it
        }

        // Objects that are not AbstractDraweeController return null and leave the cache empty.
        if (draweeController !is AbstractDraweeController<*, *>) return null
        cachedGetDataSourceMethod = CommonUtils.findMethod(draweeController, "getDataSource")
        return cachedGetDataSourceMethod
    }

    @TryCatchReviewed
    fun getHeaderHexString(inputStream: InputStream): String {
        val stringBuilder = StringBuilder()
        try {
            val buf = ByteArray(30)
            // A single read of at most 30 bytes; the stream may supply fewer, and only that many
            // are formatted.
            val read = inputStream.read(buf, 0, 30)
            if (read == -1) return "emptyInputStream"
            (0 until read).forEach { i ->
                stringBuilder.append(byteToHex(buf[i]))
                // Puts an underscore between bytes but not after the last, so three bytes give
                // "0A_1B_FF".
                if (i <= read - 2) stringBuilder.append("_")
            }
        } catch (e: Throwable) {
            // On failure the bytes formatted so far are still returned.
            logException("FrescoUtils.getHeaderBytesFromInputStream() failed", e)
        }

        return stringBuilder.toString()
    }

    fun byteToHex(b: Byte): String {
        val hexChars = "0123456789ABCDEF".toCharArray()
        val result = CharArray(2)
        // Masking drops sign extension, so byte -1 becomes 255 and yields "FF".
        val v = b.toInt() and 0xFF
        result[0] = hexChars[v.ushr(4)]
        result[1] = hexChars[v and 15]
        return String(result)
    }
}
