/*
 * A runnable that fetches a nine-patch image for url and reports it through sucAction or
 * failAction. execute first asks getNinePatchFromCache. On a miss it downloads the encoded image
 * with Fresco and decodes it with BitmapFactory. When the bitmap carries a valid chunk, it builds
 * the drawable, calls sucAction, then stores it with cacheNinePatch and saveNinePatchToDisk.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.memory.PooledByteBufferInputStream
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.MD5Util

/**
 * The constructor is protected, so it can be called only from this class and its subclasses.
 * context, url, sucAction and failAction are lateinit and must be set before execute runs. tag and
 * extraFlag are passed back to sucAction, extraFlag as its hasDefaultOffset argument.
 */
open class NinePatchLoadTask protected constructor() : XYRunnable("NinePatchLoadTask") {
    lateinit var sucAction: (url: String, tag: Boolean, patch: NinePatchDrawable, hasDefaultOffset: Boolean) -> Unit
    lateinit var context: Context
    lateinit var url: String
    lateinit var failAction: (url: String, e: Throwable) -> Unit
    var tag: Boolean = false
    var extraFlag: Boolean = false

    override fun execute() {
        val drawableName = MD5Util.getStringMd5(url)
        val chunkName = MD5Util.getStringMd5(url + "chunk")

        // A cache hit calls sucAction on the thread running execute. Download results below arrive
        // through UiThreadImmediateExecutorService on the UI thread.
        getNinePatchFromCache(context, url)?.let {
            sucAction.invoke(url, tag, it, extraFlag)
            return
        }
        val imageObj = Fresco.getImagePipeline().fetchEncodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), true)
        imageObj.subscribe(object : BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            public override fun onNewResultImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                // A null result, or a reference with no buffer, ends the call without invoking any
                // callback.
                val closeableReference = dataSource.result
                if (closeableReference != null) {
                    val refer = closeableReference.get()
                    if (refer == null) {
                        CloseableReference.closeSafely(closeableReference)
                        return
                    }
                    val inputStream = PooledByteBufferInputStream(refer)
                    val bitmap = BitmapFactory.decodeStream(inputStream)
                    inputStream.close()
                    CloseableReference.closeSafely(closeableReference)
                    if (bitmap == null) {
                        // failAction receives only url and the cause here, with no tag.
                        failAction.invoke(url, Throwable("图片解码失败"))
                        return
                    }
                    val byteArray = bitmap.getNinePatchChunk()
                    val isBubble = NinePatch.isNinePatchChunk(byteArray)
                    if (isBubble) {
                        val ninePatch = NinePatchDrawable(context.getResources(), bitmap, byteArray, Rect(), "")
                        sucAction.invoke(url, tag, ninePatch, extraFlag)
                        cacheNinePatch(context, url, ninePatch, byteArray)
                        saveNinePatchToDisk(bitmap, url)
                        return
                    }
                    BitmapDrawable(context.getResources(), bitmap)
                    failAction.invoke(url, Throwable("下发图片类型不是.9"))
                }
            }

            public override fun onFailureImpl(dataSource: DataSource<CloseableReference<PooledByteBuffer>>) {
                val it = dataSource.failureCause
                // When there is no failureCause, a new Throwable built from the result text is
                // passed instead.
                failAction.invoke(url, it ?: Throwable("接口错误:" + dataSource.result))
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
