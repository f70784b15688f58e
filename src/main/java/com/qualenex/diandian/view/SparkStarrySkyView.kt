package com.qualenex.diandian.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.random.Random

/**
 * Backdrop of the card test page: small white stars of varied size and brightness on a dark sky.
 * The stars are placed from a fixed seed, so the sky looks the same on every draw.
 */
class SparkStarrySkyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val density = resources.displayMetrics.density

    init {
        setBackgroundColor(Color.rgb(12, 14, 36))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width == 0 || height == 0) return
        val random = Random(STAR_SEED)
        repeat(STAR_COUNT) {
            paint.alpha = 80 + random.nextInt(176)
            canvas.drawCircle(
                random.nextFloat() * width,
                random.nextFloat() * height,
                (0.5f + random.nextFloat()) * density,
                paint
            )
        }
    }

    companion object {
        private const val STAR_COUNT = 120
        private const val STAR_SEED = 7
    }
}
