/*
 * A Fresco postprocessor that copies the source image into a new ARGB_8888 bitmap and draws a
 * bold, shadowed text watermark in its bottom-right corner. Margin, text size and shadow radius
 * are given in dp and scaled by display density and by the ratio of bitmap width to window width,
 * so the mark keeps a fixed on-screen size however large the image is. If drawing throws, the new
 * bitmap is released and a plain copy is returned. The cache key covers every parameter.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.Postprocessor
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog

/**
 * 水印Postprocessor
 * 在图片右下角绘制文字水印
 */
class WatermarkPostprocessor(
    private val watermarkText: String,
    private val textColor: Int = Color.parseColor("#99FFFFFF"),
    private val margin: Float = 12f,
    private val textSize: Float = 9f,
    private val spacing: Float = 0.04f,
    private val shadowRadius: Float = 8f,
    private val shadowColor: Int = Color.parseColor("#4D000000")
) : Postprocessor {

    /**
     * Every constructor parameter is part of the key, so Fresco caches a separately processed
     * result for each watermark configuration.
     */
    private val cacheKey by lazy {
        SimpleCacheKey("watermark_${watermarkText}_${textColor}_${margin}_${textSize}_${spacing}_${shadowRadius}_${shadowColor}")
    }

    @TryCatchReviewed
    override fun process(
        sourceBitmap: Bitmap,
        bitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        // Fresco needs a bitmap back; a recycled source can't be drawn, so the request fails.
        check(!sourceBitmap.isRecycled) { "source bitmap is recycled" }

        val destBitmap = bitmapFactory.createBitmap(
            sourceBitmap.width, sourceBitmap.height, Bitmap.Config.ARGB_8888
        )

        val destCanvas = Canvas(destBitmap.get())
        return try {
            destCanvas.drawBitmap(sourceBitmap, 0f, 0f, null)

            val context = XYUtilsCenter.getApp()
            val density = context.resources.displayMetrics.density
            val screenWidth = UIUtil.getWindowWidth(context).toFloat()
            // Example: a 2160-pixel-wide image on a 1080-pixel window at density 3 gives a ratio
            // of 2, so the default margin 12 becomes 72 px and text size 9 becomes 54 px.
            val bitmapToScreenRatio = sourceBitmap.width / screenWidth
            val dynamicMargin = margin * density * bitmapToScreenRatio
            val dynamicTextSize = textSize * density * bitmapToScreenRatio
            val dynamicShadowRadius = shadowRadius * density * bitmapToScreenRatio

            // The shadow has zero offset, so it forms an even halo around the glyphs that
            // separates the text from bright parts of the image.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textColor
                this.textSize = dynamicTextSize
                isFakeBoldText = true
                setShadowLayer(dynamicShadowRadius, 0f, 0f, shadowColor)
            }

            val text = "示例应用 @$watermarkText"
            val textWidth = paint.measureText(text)
            // Subtracting the measured width right-aligns the text one margin from the right edge;
            // y is the baseline, so descenders extend into the bottom margin.
            val x = destBitmap.get().width - textWidth - dynamicMargin
            val y = destBitmap.get().height - dynamicMargin

            destCanvas.drawText(text, x, y, paint)
            destBitmap
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("WatermarkPostprocessor", "process error", e)
            // The new bitmap is released here; a plain copy of the source is returned instead.
            CloseableReference.closeSafely(destBitmap)
            bitmapFactory.createBitmap(sourceBitmap)
        }
    }

    override fun getPostprocessorCacheKey(): CacheKey = cacheKey

    override fun getName(): String = "WatermarkPostprocessor"
}
