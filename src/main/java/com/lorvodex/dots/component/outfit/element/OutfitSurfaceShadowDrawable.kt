/*
 * Draws a soft shadow halo around a rounded rectangle, pre-rendered into a bitmap whenever the
 * bounds change. onBoundsChange fills a rounded rect inset by a fixed 36dp margin with a blurred
 * shadow layer, then erases the rect itself, so only the halo outside it remains. draw blits that
 * cached bitmap at the bounds' origin with a shared paint whose alpha and color filter the setters
 * update.
 */
package com.lorvodex.dots.component.outfit.element

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R

class OutfitSurfaceShadowDrawable(
    context: Context,
    private val cornerRadius: Float,
    private val shadowRadius: Int = 36,
    @ColorRes shadowColorRes: Int = R.color.dots_outfit_surface_shadow
) : Drawable() {

    private val shadowColor = DotsModuleCenter.appAbilityModule.getColor(context, shadowColorRes)
    private val backgroundColor = DotsModuleCenter.appAbilityModule.getColor(context, R.color.dots_outfit_history_background)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var shadowBitmap: Bitmap? = null

    override fun onBoundsChange(bounds: Rect) {
        val width = bounds.width()
        val height = bounds.height()
        val shadowMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics).toInt()
        // With too little room for the inset rect, the cache is dropped and draw paints nothing;
        // e.g. at density 2 the margin is 72px, so a 144px-wide bound yields no shadow.
        if (width <= shadowMargin * 2 || height <= shadowMargin * 2) {
            shadowBitmap = null
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        val shadowDrawBounds = RectF(
            shadowMargin.toFloat(),
            shadowMargin.toFloat(),
            (width - shadowMargin).toFloat(),
            (height - shadowMargin).toFloat()
        )
        // Converts shadowRadius from dp to px, halves it, subtracts 0.5 and divides by 0.57735;
        // e.g. the default 36 at density 2 gives 72px, then (36 - 0.5) / 0.57735 ≈ 61.5.
        val gaussianSigma = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, shadowRadius.toFloat(), Resources.getSystem().displayMetrics).toInt() / 2f - 0.5f) / 0.57735f
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The shadow layer needs a filled shape to cast from; this fill is erased by the
            // second pass.
            color = backgroundColor
            setShadowLayer(gaussianSigma, 0f, 0f, shadowColor)
        }
        bitmapCanvas.drawRoundRect(shadowDrawBounds, cornerRadius, cornerRadius, shadowPaint)
        shadowPaint.clearShadowLayer()
        // CLEAR makes every pixel inside the same rounded rect transparent, removing the fill and
        // any shadow under it.
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        bitmapCanvas.drawRoundRect(shadowDrawBounds, cornerRadius, cornerRadius, shadowPaint)
        shadowBitmap = bitmap
    }

    override fun draw(canvas: Canvas) {
        val bitmap = shadowBitmap ?: return
        // Drawn at the bounds' origin because the bitmap was sized to the full bounds.
        canvas.drawBitmap(bitmap, bounds.left.toFloat(), bounds.top.toFloat(), paint)
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
        invalidateSelf()
    }

    companion object
}
