/*
 * A replacement span that draws a promotion tag as a row of parts in place of the covered text.
 * create turns the tag map into parts, and getSize sums their widths plus extraWidth while growing
 * the line metrics to the tallest part. draw lays the parts out left to right, advancing by each
 * part's measured width. The onImageLoaded callback is handed to the parser with every part, and
 * releaseParts passes release on to each part.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class TradePromotionTagSpan private constructor(
    private val tagParts: List<TagPart>,
    private val extraWidth: Float,
) : ReplacementSpan() {
    companion object {
        fun create(
            context: Context,
            tag: Map<String, Any?>,
            isDarkMode: Boolean,
            extraWidth: Float,
            onImageLoaded: () -> Unit
        ): TradePromotionTagSpan? {
            val scale = context.resources.displayMetrics.density
            val parts = mutableListOf<TagPart>()
            val contentList = (tag.firstNonNullValue("tag_content_list", "tagContentList") as? List<*>)
            val resolvedList = when {
                // A null or empty list falls through to the single-content fallbacks below.
                contentList.isNullOrEmpty() -> contentList ?: emptyList<Any?>()
                // The divider is prepended once and only when it is non-null, so a two-item list
                // becomes three entries.
                tag["use_divider"].toBooleanOrDefault(false) -> listOfNotNull(tag["divider"]) + contentList
                else -> contentList
            }
            if (resolvedList.isNotEmpty()) {
                // Items that do not parse into a part are dropped.
                resolvedList.forEach { item ->
                    TagPartParser.parse(context, item.toStringMap(), isDarkMode, onImageLoaded)?.let(parts::add)
                }
            } else {
                // The fallback order is tag_content, then tag_image, then the tag map itself read
                // as text.
                val content = tag.firstNonNullValue("tag_content", "tagContent")
                if (content != null) {
                    TagPartParser.parseText(context, content.toStringMap(), isDarkMode, onImageLoaded)?.let(parts::add)
                } else {
                    val image = tag.firstNonNullValue("tag_image", "tagImage")
                    if (image != null) {
                        TagPartParser.parseImage(context, image.toStringMap(), isDarkMode, onImageLoaded)?.let(parts::add)
                    } else {
                        TagPartParser.parseText(context, tag, isDarkMode, onImageLoaded)?.let(parts::add)
                    }
                }
            }
            // Without any part, no span is created.
            if (parts.isEmpty()) {
                return null
            }
            // Negative extraWidth is clamped to 0 and then scaled by density: 4 at density 3 gives
            // 12 px.
            return TradePromotionTagSpan(parts, extraWidth.coerceAtLeast(0f) * scale)
        }
    }

    fun releaseParts() {
        tagParts.forEach { it.release() }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Parts are measured again on each getSize and draw call.
        val maxContentHeight = tagParts.maxOfOrNull { it.measure(paint).height } ?: 0f
        adjustFontMetrics(paint, fm, maxContentHeight.roundToInt())
        val width = tagParts.sumOf { it.measure(paint).width.toDouble() }.toFloat() + extraWidth
        return width.roundToInt().coerceAtLeast(0)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        var currentX = x
        tagParts.forEach { part ->
            part.draw(canvas, currentX, top, y, bottom, paint)
            // Each advance matches the widths summed in getSize; extraWidth is not drawn, so it
            // leaves blank space after the last part.
            val measured = part.measure(paint)
            currentX += measured.width
        }
    }

    // Grows the line metrics evenly above and below so the tallest part fits.
    private fun adjustFontMetrics(paint: Paint, fmi: Paint.FontMetricsInt?, heightPx: Int) {
        if (fmi == null || heightPx <= 0) {
            return
        }
        val metrics = paint.fontMetricsInt
        val fontHeight = metrics.descent - metrics.ascent
        val extraHeight = heightPx - fontHeight
        // For a font with ascent -30 and descent 8 (height 38) and a tallest part of 50, the extra
        // 12 splits into 6 and 6, giving ascent -36 and descent 14. An odd extra of 13 puts 6
        // above and 7 below.
        if (extraHeight > 0) {
            val extraAbove = extraHeight / 2
            val extraBelow = extraHeight - extraAbove
            fmi.ascent = metrics.ascent - extraAbove
            fmi.descent = metrics.descent + extraBelow
            fmi.top = fmi.ascent
            fmi.bottom = fmi.descent
        } else {
            // When the parts fit within the font height, fmi is reset to the paint's own metrics.
            fmi.ascent = metrics.ascent
            fmi.descent = metrics.descent
            fmi.top = metrics.top
            fmi.bottom = metrics.bottom
        }
    }
}
