/*
 * Adjusts the height of lines that hold LaTeX spans. For each line, it collects the scaled sizes
 * of the formula spans whose drawables are ready and passes them, with the line's font metrics, to
 * the configured LatexRenderer, which may change those metrics. It does nothing when fm is null,
 * when no renderer is configured or when the text is not Spanned.
 */
package com.lorvodex.rich_text.span

import android.graphics.Paint
import android.graphics.Rect
import android.text.Spanned
import android.text.style.LineHeightSpan
import com.lorvodex.rich_text.latex.configuration.LatexConfiguration
import com.lorvodex.rich_text.latex.configuration.LatexRenderer
import com.lorvodex.rich_text.latex.drawable.ILatexDrawableSpan
import com.lorvodex.rich_text.latex.drawable.async.LatexAsyncDrawable

/**
 * 调整行高的LineHeightSpan
 *
 * 只作用在包含公式Span的行上，收集行内已就绪公式的尺寸后交给LatexRenderer调整行高
 */
open class LatexModifyLineHeightSpan(
    private val configuration: LatexConfiguration,
) : LineHeightSpan {

    override fun chooseHeight(
        text: CharSequence?,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt?
    ) {
        if (fm == null) {
            return
        }
        val render = configuration.renderer ?: return
        val spanned = text as? Spanned
        // Picks every formula span that overlaps this line's character range.
        val spans = spanned?.getSpans(start, end, ILatexDrawableSpan::class.java) ?: return

        val latexes = mutableListOf<LatexRenderer.Latex>().apply {
            spans.forEach {
                val drawable = it.drawable
                // An async drawable with no result yet has no real size, so it is left out of this
                // line's calculation.
                val latex = if (drawable is LatexAsyncDrawable && !drawable.hasResult()) {
                    null
                } else {
                    LatexRenderer.Latex(
                        latexInfo = it.latexInfo,
                        text = text,
                        offsetX = spanned.getSpanStart(it),
                        offsetY = spanned.getSpanEnd(it),
                        latexSize = Rect(
                            0,
                            0,
                            (drawable.bounds.width() * it.scaleX).toInt(),
                            (drawable.bounds.height() * it.scaleY).toInt()
                        )
                    )
                }
                latex?.let {
                    add(it)
                }
            }
        }

        // The renderer is called only when at least one ready formula is on the line, so fm stays
        // untouched otherwise.
        if (latexes.isNotEmpty()) {
            render.prepareLatexes(latexes, fm)
        }
    }
}
