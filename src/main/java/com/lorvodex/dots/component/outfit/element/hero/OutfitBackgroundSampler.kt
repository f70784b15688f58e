/*
 * Decides whether an area of a background is light or dark by drawing it, scaled down, into a
 * reused 8x8 ARGB bitmap and passing the 64 pixels to isLight. The sampler also owns at most one
 * image reference, stored with replaceImage (fed from loadImage or getCachedImage) and drawn by
 * drawImage. The drawBackground lambda given to sampleRegion decides what lands in the bitmap.
 * close releases the stored image and recycles the scratch bitmap, so the sampler cannot be used
 * after it.
 */
package com.lorvodex.dots.component.outfit.element.hero

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.os.Trace
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.lorvodex.dots.util.dotsLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class OutfitBackgroundSampler : AutoCloseable {
    /**
     * Fixed at 8x8, so getPixels fills exactly the 64 entries that isLight requires.
     */
    private val bitmap = Bitmap.createBitmap(
        8,
        8,
        Bitmap.Config.ARGB_8888
    )
    private val canvas = Canvas(bitmap)
    private val pixels = IntArray(64)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val destRect = RectF()
    /**
     * A clone owned by this sampler; it is swapped only in replaceImage and released by close.
     */
    private var cachedImage: CloseableReference<CloseableImage>? = null
    /**
     * Advances only when tracing is on, so sequence numbers count logged samples only.
     */
    private var sampleSeq = 0
    var traceEnabled = false

    /**
     * Suspends until the pipeline finishes and returns null on failure; the result is not stored,
     * so the caller owns and must close it.
     */
    suspend fun loadImage(request: ImageRequest): CloseableReference<CloseableImage>? {
        val startNanos = if (traceEnabled) SystemClock.elapsedRealtimeNanos() else 0L
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this)
        val reference = try {
            suspendCancellableCoroutine<CloseableReference<CloseableImage>?> { continuation ->
                continuation.invokeOnCancellation { dataSource.close() }
                dataSource.subscribe(
                    object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                        override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                            // Intermediate results are skipped; only the final one resumes the
                            // coroutine.
                            if (!dataSource.isFinished) return
                            val result = dataSource.result
                            // If the coroutine was already cancelled, the result is closed instead
                            // of leaking.
                            continuation.resume(result) { CloseableReference.closeSafely(result) }
                        }

                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                            continuation.resume(null)
                        }
                    },
                    UiThreadImmediateExecutorService.getInstance()
                )
            }
        } finally {
            // Runs after resume, failure or cancellation, so the data source is always released
            // here.
            dataSource.close()
        }
        if (traceEnabled) {
            val elapsedNanos = SystemClock.elapsedRealtimeNanos() - startNanos
            dotsLogger.i("DotsOutfitContrast", "ContrastImageV1 wait_us=${elapsedNanos / 1000.0} ready=${reference != null}")
        }
        return reference
    }

    fun getCachedImage(request: ImageRequest): CloseableReference<CloseableImage>? {
        // Looks only in the decoded bitmap cache and never suspends; it yields null unless the
        // lookup is already finished.
        val dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(request, this)
        return try {
            if (dataSource.isFinished) dataSource.result else null
        } finally {
            dataSource.close()
        }
    }

    /**
     * The argument is cloned before the old reference is closed, so passing the currently stored
     * reference keeps it alive. The caller keeps ownership of its argument, and the returned
     * reference still belongs to the sampler.
     */
    fun replaceImage(reference: CloseableReference<CloseableImage>?): CloseableReference<CloseableImage>? {
        val old = cachedImage
        cachedImage = CloseableReference.cloneOrNull(reference)
        CloseableReference.closeSafely(old)
        return cachedImage
    }

    fun drawImage(target: Canvas, width: Int, height: Int) {
        // Draws nothing if no image is stored or if it is not a bitmap.
        val bitmap = (cachedImage?.get() as? CloseableBitmap)?.underlyingBitmap ?: return
        if (width <= 0 || height <= 0) return
        // Scale the image to the target height and center it horizontally.
        val scaledWidth = bitmap.width.toFloat() * height / bitmap.height
        // Example: a 400x800 image in a 500x600 target scales to a width of 300, so dx = 100. A
        // wider result gives a negative dx, and the clip trims both sides.
        val dx = (width - scaledWidth) / 2f
        destRect.set(dx, 0f, dx + scaledWidth, height.toFloat())
        // Saving and restoring keeps the clip from affecting later drawing on the caller's canvas.
        val saved = target.save()
        target.clipRect(0, 0, width, height)
        target.drawBitmap(bitmap, null, destRect, paint)
        target.restoreToCount(saved)
    }

    fun sampleRegion(
        region: RectF,
        sampleName: String,
        drawBackground: (Canvas) -> Unit
    ): Boolean {
        // A zero-sized region would make the scale factors below infinite.
        require(region.width() > 0f && region.height() > 0f)
        if (traceEnabled) Trace.beginSection("DotsOutfitContrast:$sampleName")
        val drawStartNanos = if (traceEnabled) SystemClock.elapsedRealtimeNanos() else 0L
        // Clears the previous sample. Pixels left transparent have zero RGB, so they count as
        // dark.
        bitmap.eraseColor(Color.TRANSPARENT)
        val saved = canvas.save()
        val scaleX = 8f / region.width()
        val scaleY = 8f / region.height()
        // Scaling first and then translating maps region coordinates onto the bitmap. Example: a
        // region 100x40 at (20,10) gives scales 0.08 and 0.2, so (20,10) lands on (0,0) and
        // (120,50) on (8,8).
        canvas.scale(scaleX, scaleY)
        canvas.translate(-region.left, -region.top)
        drawBackground(canvas)
        canvas.restoreToCount(saved)
        val drawEndNanos = if (traceEnabled) SystemClock.elapsedRealtimeNanos() else 0L
        bitmap.getPixels(
            pixels,
            0,
            8,
            0,
            0,
            8,
            8
        )
        val pixelReadEndNanos = if (traceEnabled) SystemClock.elapsedRealtimeNanos() else 0L
        val judgement = isLight(pixels)
        val endNanos = if (traceEnabled) SystemClock.elapsedRealtimeNanos() else 0L
        if (traceEnabled) {
            Trace.endSection()
            // Recomputes the mean luminance on a 0 to 1 scale for the log only; isLight judges it
            // light at 0.5 or above.
            val averageRed = pixels.sumOf { it shr 16 and 0xFF } / pixels.size.toDouble()
            val averageGreen = pixels.sumOf { it shr 8 and 0xFF } / pixels.size.toDouble()
            val averageBlue = pixels.sumOf { it and 0xFF } / pixels.size.toDouble()
            val normalizedLuminance = 0.299 * averageRed + 0.587 * averageGreen + 0.114 * averageBlue
            val luminance = normalizedLuminance / 255.0
            dotsLogger.i(
                "DotsOutfitContrast",
                "ContrastSampleV1 seq=${++sampleSeq} area=$sampleName " +
                    "image_ready=${cachedImage != null} region=${region.left},${region.top},${region.width()},${region.height()} " +
                    "draw_us=${(drawEndNanos - drawStartNanos) / 1000.0} " +
                    "read_us=${(pixelReadEndNanos - drawEndNanos) / 1000.0} " +
                    "judge_us=${(endNanos - pixelReadEndNanos) / 1000.0} " +
                    "total_us=${(endNanos - drawStartNanos) / 1000.0} " +
                    "light=$judgement luminance=$luminance"
            )
        }
        return judgement
    }

    /**
     * Detaching the canvas before recycling leaves no canvas pointing at a recycled bitmap.
     */
    override fun close() {
        replaceImage(null)
        canvas.setBitmap(null)
        bitmap.recycle()
    }
}
