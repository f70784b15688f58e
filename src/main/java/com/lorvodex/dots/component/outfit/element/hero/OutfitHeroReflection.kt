/*
 * Draws a blurred reflection of an image as a Drawable. prepare shrinks the image on
 * Dispatchers.Default and turns it into five shaders of rising blur. updateMatrix pins those
 * shaders above the bottom strip of the bounds. onBoundsChange builds the band masks and the shade
 * overlay. draw needs shaders, gradients and a positive reflection height. prepare,
 * setReflectionHeight and onBoundsChange each rerun updateMatrix, so they can be called in any
 * order.
 */
package com.lorvodex.dots.component.outfit.element.hero

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.core.content.ContextCompat

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter
import com.lorvodex.dots.component.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

internal class OutfitHeroReflection(context: Context) : Drawable() {
    private val shaderPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val gradientPaint = Paint(Paint.DITHER_FLAG)
    private val maskPaint = Paint().apply {
        // DST_IN keeps the layer only where the mask has alpha, so the mask's white colour adds
        // nothing but coverage.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val shadeColor = ContextCompat.getColor(context, R.color.dots_outfit_reflection_shade)
    /**
     * The image's bottom edge is pinned to the top of this strip, or to bounds.top when the bounds
     * are shorter than the strip.
     */
    private val bottomSolidHeight = context.resources.getDimensionPixelSize(
        R.dimen.dots_outfit_bottom_solid_height
    )
    private val bitmapBounds = Rect()
    private val shaderMatrix = Matrix()
    /**
     * Once prepared there are five shaders: index 0 is the unblurred shrunk image and 1 to 4 rise
     * in blur. draw reads shaders[index + 1] for each of the four gradients.
     */
    private var shaders: List<BitmapShader> = emptyList()
    private var gradients: List<LinearGradient> = emptyList()
    private var alpha = 255
    private var bandHeight = 0f
    private var reflectionHeight = 0

    /**
     * With no shaders, draw skips; the gradients are kept, so the next prepare is enough to draw
     * again.
     */
    fun reset() {
        shaders = emptyList()
        shaderPaint.shader = null
        invalidateSelf()
    }

    suspend fun prepare(bitmap: Bitmap) {
        // 先缩小原图，再生成模糊程度逐级递增的 4 张副本
        val bitmaps = withContext(Dispatchers.Default) {
            // The longest side is capped at 256 and never enlarged. A 1080×1440 image becomes
            // 192×256, while a 200×100 image keeps scale 1.
            val scale = minOf(1f, 256f / maxOf(bitmap.width, bitmap.height))
            val width = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
            val height = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
            val source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { target ->
                Canvas(target).drawBitmap(
                    bitmap,
                    null,
                    Rect(0, 0, width, height),
                    Paint(Paint.FILTER_BITMAP_FLAG),
                )
            }
            // For a 192 px wide source the base is about 12.2, so copies 1 to 4 get radii 3, 6, 9
            // and 12 with three box passes each.
            val baseSize = source.width * 25f / 393f
            val blurred = ArrayList<Bitmap>(4)
            for (index in 1..4) {
                // Stops a cancelled prepare between copies.
                ensureActive()
                blurred += source.copy(Bitmap.Config.ARGB_8888, true).also { next ->
                    IterativeBoxBlurFilter.boxBlurBitmapInPlace(
                        next,
                        3,
                        (baseSize * index / 4).roundToInt().coerceIn(1, 25),
                    )
                }
            }
            listOf(source) + blurred
        }
        bitmapBounds.set(0, 0, bitmaps.first().width, bitmaps.first().height)
        shaders = bitmaps.map(::createShader)
        updateMatrix()
    }

    fun setReflectionHeight(height: Int) {
        if (reflectionHeight == height) return
        reflectionHeight = height
        updateMatrix()
    }

    private fun createShader(bitmap: Bitmap): BitmapShader {
        // CLAMP repeats edge pixels sideways; MIRROR flips the image past its top and bottom
        // edges.
        return BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.MIRROR).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) filterMode = BitmapShader.FILTER_MODE_LINEAR
        }
    }

    override fun draw(canvas: Canvas) {
        if (shaders.isEmpty() || gradients.isEmpty() || reflectionHeight <= 0 || alpha == 0) return
        val left = bounds.left.toFloat()
        val right = bounds.right.toFloat()
        val bottom = bounds.bottom.toFloat()
        // An offscreen layer is used only for partial alpha; -1 means none was saved.
        val layer = if (alpha < 255) {
            canvas.saveLayerAlpha(left, bounds.top.toFloat(), right, bottom, alpha)
        } else {
            -1
        }

        // The sharp level shows only where the bottom strip reaches up into the first band.
        // Without it, band 0 fades in from transparent.
        val solidTop = (bottom - bottomSolidHeight).coerceAtLeast(bounds.top.toFloat())
        val firstEnd = bounds.top + bandHeight
        if (solidTop < firstEnd) {
            shaderPaint.shader = shaders.first()
            canvas.drawRect(left, solidTop, right, firstEnd, shaderPaint)
        }

        // 每一段先画当前模糊层，再用渐变遮罩叠加下一级模糊层，形成平滑过渡
        for (index in gradients.indices) {
            // Band index blends from shaders[index] at start into shaders[index + 1] at end.
            val start = bounds.top + bandHeight * index
            val end = start + bandHeight
            if (index > 0) {
                shaderPaint.shader = shaders[index]
                canvas.drawRect(left, start, right, end, shaderPaint)
            }
            // The separate layer stops DST_IN from erasing the lower level already drawn in this
            // band.
            val saved = canvas.saveLayer(left, start, right, end, null)
            shaderPaint.shader = shaders[index + 1]
            canvas.drawRect(left, start, right, end, shaderPaint)
            maskPaint.shader = gradients[index]
            canvas.drawRect(left, start, right, end, maskPaint)
            canvas.restoreToCount(saved)
        }

        // Below the four bands the most blurred level fills down to the bottom.
        shaderPaint.shader = shaders.last()
        canvas.drawRect(left, bounds.top + bandHeight * 4, right, bottom, shaderPaint)
        canvas.drawRect(bounds, gradientPaint)

        if (layer >= 0) canvas.restoreToCount(layer)
    }

    private fun updateMatrix() {
        // With no shaders, bounds or height there is nothing to place, but the call still
        // invalidates.
        if (shaders.isEmpty() || bounds.isEmpty || reflectionHeight <= 0) {
            invalidateSelf()
            return
        }

        // For example, a reflection height of 600 with a 256 px tall source gives scale 2.34375.
        // The 192 px width then becomes 450 px, centred on the bounds.
        val scale = reflectionHeight.toFloat() / bitmapBounds.height()
        val translateY = (bounds.bottom - bottomSolidHeight).coerceAtLeast(bounds.top)
        shaderMatrix.setScale(scale, scale)
        shaderMatrix.postTranslate(
            bounds.exactCenterX() - bitmapBounds.width() * scale / 2f,
            (translateY - reflectionHeight).toFloat(),
        )
        // Every shader gets the same matrix, so all blur levels line up pixel for pixel.
        shaders.forEach { it.setLocalMatrix(shaderMatrix) }
        invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        // Empty bounds keep the previous bands and matrix.
        if (bounds.isEmpty) return
        // The four bands share 29.73% of the height: 1000 px bounds give bands of 74.325 px.
        bandHeight = bounds.height() * 0.2973f / 4
        gradients = List(4) { index ->
            val start = bounds.top + bandHeight * index
            LinearGradient(
                0f,
                start,
                0f,
                start + bandHeight,
                Color.TRANSPARENT,
                Color.WHITE,
                Shader.TileMode.CLAMP,
            )
        }
        // The shade reaches full shadeColor at 50.404% of the height, and CLAMP keeps it solid
        // below that.
        gradientPaint.shader = LinearGradient(
            0f,
            bounds.top.toFloat(),
            0f,
            +bounds.top + bounds.height() * 0.50404f,
            Color.TRANSPARENT,
            shadeColor,
            Shader.TileMode.CLAMP,
        )
        updateMatrix()
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Only the image levels take the filter; the mask and the shade overlay do not.
        shaderPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object
}
