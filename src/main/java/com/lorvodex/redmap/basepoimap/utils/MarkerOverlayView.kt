package com.lorvodex.redmap.basepoimap.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * Draws colored rectangles with optional centered text for a list of regions.
 */
internal class MarkerOverlayView(context: Context) : View(context) {

    /**
     * setRegions must be called before the first draw; otherwise onDraw hits an uninitialized
     * lateinit property and throws.
     */
    private lateinit var regions: List<OverlayRegion>
    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /**
     * Regions are painted in list order, so later ones cover earlier overlapping ones.
     */
    class OverlayRegion {
        lateinit var bounds: RectF
        var color: Int = 0
        var text: String? = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (region in regions) {
            // One shared paint is recolored for each region instead of allocating a paint per
            // draw.
            fillPaint.color = region.color
            canvas.drawRect(region.bounds, fillPaint)
            val text = region.text
            if (!text.isNullOrEmpty()) {
                canvas.drawText(
                    text,
                    region.bounds.centerX(),
                    region.bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )
            }
        }
    }

    fun setRegions(regions: List<OverlayRegion>) {
        this.regions = regions
        invalidate()
    }
}
