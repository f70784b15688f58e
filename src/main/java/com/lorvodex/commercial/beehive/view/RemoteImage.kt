/*
 * Loads a remote image through the Fresco pipeline and draws it inside a rectangle clipped to
 * corner radii and centered vertically in a parent height. The first draw starts the load, and
 * later draws paint only once a drawable exists. The subscriber turns the decoded bitmap into that
 * drawable and calls onImageLoaded so the owner can redraw, or it marks the image as failed. The
 * flags and the generation counter are shared between drawing and callbacks. release resets all of
 * them and bumps generation, so callbacks from a request already in flight are dropped.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import kotlin.math.roundToInt

/**
 * width and height are used as canvas pixels; the parser passes sizes already multiplied by
 * density.
 */
class RemoteImage(
    private val context: Context,
    private val url: String,
    val width: Float,
    val height: Float,
    private val onImageLoaded: () -> Unit
) {
    /**
     * Set only by a successful callback; once non-null, draw paints it and no new request starts.
     */
    @Volatile
    private var drawable: Drawable? = null

    @Volatile
    private var loading = false

    /**
     * Stays true after a failure so draw does not retry on every frame; only release clears it.
     */
    @Volatile
    private var failed = false

    // Bumped for every new request and on release so callbacks of stale requests are ignored.
    @Volatile
    private var generation = 0

    /**
     * Kept so release and the catch block can close the in-flight request; the callback that owns
     * it clears it after closing.
     */
    private var dataSource: DataSource<*>? = null

    /**
     * Example: top 10, parentHeight 40, height 20 gives y = 10 + (40 - 20) / 2 = 20, so the image
     * spans 20 to 40.
     */
    fun draw(canvas: Canvas, left: Float, top: Float, parentHeight: Float, radii: CornerValues) {
        if (PatchProxy.proxyVoid5Para(canvas, left, top, parentHeight, radii, this, RemoteImage::class.java, 1269)) {
            return
        }
        loadIfNeeded()
        val currentDrawable = drawable ?: return
        val y = top + (parentHeight - height) / 2f
        val rect = RectF(left, y, left + width, y + height)
        // Restoring in finally keeps the clip from leaking into later drawing even if clipPath or
        // draw throws.
        val layerCount = canvas.save()
        try {
            canvas.clipPath(radii.toPath(rect))
            // setBounds takes ints, so each edge is rounded, e.g. 10.5 becomes 11.
            currentDrawable.setBounds(
                rect.left.roundToInt(),
                rect.top.roundToInt(),
                rect.right.roundToInt(),
                rect.bottom.roundToInt()
            )
            currentDrawable.draw(canvas)
        } finally {
            canvas.restoreToCount(layerCount)
        }
    }

    private fun loadIfNeeded() {
        if (PatchProxy.proxyVoid0Para(this, RemoteImage::class.java, 1274)) {
            return
        }
        // Allows at most one request at a time, and none after success or failure until release.
        if (drawable != null || loading || failed) {
            return
        }

        loading = true
        // The captured requestGeneration lets each callback tell whether release or a newer
        // request has happened since it subscribed.
        generation += 1
        val requestGeneration = generation

        try {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
            val source = Fresco.getImagePipeline().fetchDecodedImage(request, context)
            dataSource = source
            source.subscribe(
                object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (PatchProxy.proxyVoid1Para(
                                bitmap,
                                this,
                                javaClass,
                                1224
                            )
                        ) {
                            return
                        }
                        // generation moved on, so this result belongs to a request that was
                        // dropped.
                        if (requestGeneration != generation) {
                            return
                        }

                        // The pipeline owns this bitmap only for the callback, so an immutable
                        // ARGB_8888 copy is kept; a null or recycled bitmap, or a copy that
                        // throws, leaves null and counts as failure.
                        val safeBitmap = try {
                            bitmap?.takeUnless { it.isRecycled }?.copy(Bitmap.Config.ARGB_8888, false)
                        } catch (e: RuntimeException) {
                            XHSLog.errorAppLogWithThrowable("dian-TradePromotionImage", "loadIfNeeded: 复制图片失败, url=$url", e)
                            null
                        }

                        loading = false
                        source.close()
                        // The identity check avoids clearing a field that a newer request has
                        // already replaced.
                        if (dataSource === source) {
                            dataSource = null
                        }
                        if (safeBitmap != null) {
                            drawable = BitmapDrawable(context.resources, safeBitmap)
                            // Runs on the thread that delivered the result, because the subscriber
                            // uses CallerThreadExecutor.
                            onImageLoaded()
                        } else {
                            failed = true
                        }
                    }

                    override fun onFailureImpl(failureSource: DataSource<CloseableReference<CloseableImage>>) {
                        if (PatchProxy.proxyVoid1Para(
                                failureSource,
                                this,
                                javaClass,
                                1225
                            )
                        ) {
                            return
                        }
                        if (requestGeneration != generation) {
                            return
                        }
                        loading = false
                        failed = true
                        failureSource.close()
                        if (dataSource === failureSource) {
                            dataSource = null
                        }
                        XHSLog.errorAppLog("dian-TradePromotionImage", "loadIfNeeded: 图片加载失败, url=$url")
                    }
                },
                CallerThreadExecutor.getInstance()
            )
        } catch (e: RuntimeException) {
            // An exception thrown while building or subscribing is handled like a failed load: the
            // stored source is closed and failed is set.
            dataSource?.close()
            dataSource = null
            loading = false
            failed = true
            XHSLog.errorAppLogWithThrowable("dian-TradePromotionImage", "loadIfNeeded: Fresco 请求异常, url=$url", e)
        }
    }

    fun release() {
        if (PatchProxy.proxyVoid0Para(this, RemoteImage::class.java, 1266)) {
            return
        }
        // generation is bumped first, so a callback arriving after this call sees a mismatch and
        // returns without touching state.
        generation += 1
        dataSource?.close()
        dataSource = null
        drawable = null
        loading = false
        failed = false
    }
}
