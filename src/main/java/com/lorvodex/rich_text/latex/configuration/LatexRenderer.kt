/*
 * Declares how LaTeX is measured, positioned and drawn, both inline within text and as blocks,
 * with a render type chosen per block. LatexBlockImageSizeResolver reads getBlockRenderType and
 * resizes only FIT_CANVAS blocks to the canvas width.
 */
package com.lorvodex.rich_text.latex.configuration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import androidx.annotation.Px
import com.lorvodex.rich_text.latex.LatexInfo

interface LatexRenderer {
    enum class Alignment {
        TOP, CENTER, BOTTOM
    }

    enum class BlockRenderType {
        FIT_CANVAS, SCROLLABLE
    }

    fun prepareLatexes(latexes: MutableList<Latex>, fontMetrics: Paint.FontMetricsInt)

    fun getLatexBounds(latexInfo: LatexInfo): Rect

    fun getAlignment(latexInfo: LatexInfo): Alignment

    fun computeOffset(latexInfo: LatexInfo, bounds: Rect, lineTop: Int, text: CharSequence, start: Int, end: Int): Point

    @Px
    fun measureWidth(latexInfo: LatexInfo): Float

    fun measureBounds(latexInfo: LatexInfo, bounds: Rect): Rect

    fun getBlockRenderType(latexInfo: LatexInfo): BlockRenderType

    fun drawInline(canvas: Canvas, latexInfo: LatexInfo, bounds: Rect, left: Int, top: Int)

    fun drawBlock(canvas: Canvas, latexInfo: LatexInfo, bounds: Rect, left: Int, top: Int)

    /**
     * Data for one LaTeX item, passed in a list to prepareLatexes together with the paint's font
     * metrics.
     */
    class Latex(
        val latexInfo: LatexInfo,
        val text: CharSequence,
        val offsetX: Int,
        val offsetY: Int,
        val latexSize: Rect
    )
}
