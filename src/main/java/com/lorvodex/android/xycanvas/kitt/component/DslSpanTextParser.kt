/*
 * Turns a list of loosely typed style maps into one styled character sequence for a
 * DslSpanTextComponent. parseSpanText walks the list in order, skips entries that are not maps or
 * are marked hidden, and dispatches on the "type" key. Text entries get character styles from
 * parseTextSpan, image entries get a DslImageSpan from parseImageSpan over placeholder text, and
 * space entries get a fixed-width space span. Every piece goes into one CanvasSpannableBuilder, so
 * output order follows input order, and image placeholders are numbered by a counter that all
 * calls share.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import com.lorvodex.android.xycanvas.data.FontFamily
import com.lorvodex.android.xycanvas.data.ImageSpanAlign
import com.lorvodex.android.xycanvas.data.TextStyle
import com.lorvodex.android.xycanvas.span.CanvasSpanParser
import com.lorvodex.android.xycanvas.span.CanvasSpannableBuilder
import com.lorvodex.android.xycanvas.span.DslImageSpan
import com.lorvodex.android.xycanvas.utils.TextUtils
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.spToPx
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

object DslSpanTextParser {
    private const val UNDER_LINE = "under_line"
    private const val DELETE_LINE = "delete_line"

    // 图片 span 的占位文本，每张图片使用唯一的前缀 + 序号
    private var imagePrefixIndex = 1
    private val imagePrefix = "image_"

    fun parseSpanText(component: DslSpanTextComponent, spanDataList: List<Any?>?, isDarkMode: Boolean): SpannableStringBuilder {
        val builder = CanvasSpannableBuilder()
        spanDataList?.forEach { spanData ->
            if (spanData !is Map<*, *>) {
                return@forEach
            }
            val spanStyle = spanData as Map<String, Any?>
            // Only the exact string "hidden" drops an entry; any other visibility value, or none,
            // keeps it.
            if (spanStyle.containsKey("visibility") && spanStyle["visibility"] == "hidden"){
                return@forEach
            }
            // Entries whose type is missing or is not one of the three handled values add nothing
            // to the result.
            when (spanStyle["type"]) {
                "text" -> {
                    builder.append(safeToString(spanStyle["content"]), parseTextSpan(component, spanStyle, isDarkMode), null)
                }

                "image" -> {
                    // The counter lives on the singleton and is never reset, so numbering carries
                    // across calls: the first image ever parsed gets "image_1", and the first
                    // image of a later call might get "image_4".
                    builder.append(imagePrefix+(imagePrefixIndex++), parseImageSpan(component, spanStyle))
                }

                "space" -> {
                    if (spanStyle.containsKey("width")) {
                        // The width is rounded to whole pixels, so a value that rounds to 0 adds
                        // no space at all.
                        val width = safeParseToPx(component.context, safeToString(spanStyle["width"])).roundToInt()
                        if (width > 0) {
                            builder.append(" ", CanvasSpanParser.SpaceSpan(width))
                        }
                    }
                }
            }
        }
        return builder.getCharSequence()
    }

    /**
     * The component is held through a WeakReference, so the span does not keep the component
     * alive.
     */
    private fun parseImageSpan(component: DslSpanTextComponent, spanStyle: Map<String, Any?>): DslImageSpan {
        val span = DslImageSpan(WeakReference(component), safeToString(spanStyle["url"]))
        span.imageWidth = safeParseToPx(component.context, safeToString(spanStyle["image_width"])).roundToInt()
        span.imageHeight = safeParseToPx(component.context, safeToString(spanStyle["image_height"])).roundToInt()
        if (spanStyle.containsKey("margin_left")) {
            span.marginLeft = safeParseToPx(component.context, safeToString(spanStyle["margin_left"])).roundToInt()
        }
        if (spanStyle.containsKey("margin_right")) {
            span.marginRight = safeParseToPx(component.context, safeToString(spanStyle["margin_right"])).roundToInt()
        }
        // The alignment comes from ImageSpanAlign.from on the "align" string; margins are only set
        // when their keys are present, otherwise the span keeps its own defaults.
        span.align = ImageSpanAlign.from(safeToString(spanStyle["align"]))
        return span
    }


    /**
     * Builds the styles for one text entry in a fixed order: foreground color, background color,
     * line style, typeface, then size. Values that fail to parse add nothing, so the list may be
     * empty.
     */
    private fun parseTextSpan(component: DslSpanTextComponent, spanStyle: Map<String, Any?>, isDarkMode: Boolean): List<CharacterStyle> {
        val spans = mutableListOf<CharacterStyle>()

        if (spanStyle.containsKey("text_color") || spanStyle.containsKey("text_color_dark")) {
            val textColor = safeToString(spanStyle["text_color"])
            val textColorDark = safeToString(spanStyle["text_color_dark"])
            // The dark color wins only in dark mode and when it is non-empty. For example, dark
            // mode with text_color "#000000" and an empty text_color_dark still uses "#000000".
            val finalColor = if (isDarkMode && textColorDark.isNotEmpty()) {
                textColorDark
            } else {
                textColor
            }
            finalColor.toColorOrNull()?.let { color ->
                spans.add(ForegroundColorSpan(color))
            }
        }

        if (spanStyle.containsKey("background_color")) {
            val backgroundColor = safeToString(spanStyle["background_color"])
            backgroundColor.toColorOrNull()?.let { color ->
                spans.add(BackgroundColorSpan(color))
            }
        }

        // 处理删除线/下划线
        if (spanStyle.containsKey("line_style")) {
            val lineStyle = safeToString(spanStyle["line_style"])
            // Any line_style other than these two values adds no line span.
            if (lineStyle == DELETE_LINE) {
                spans.add(StrikethroughSpan())
            } else if (lineStyle == UNDER_LINE) {
                spans.add(UnderlineSpan())
            }
        }

        // 处理字体家族
        val fontFamilyStr = safeToString(spanStyle["font_family"])
        val fontFamily = FontFamily.from(fontFamilyStr)

        // A font family other than AUTO takes precedence, and font_weight is then ignored, even
        // when no typeface is found for that family.
        if (fontFamily != FontFamily.AUTO) {
            (TextUtils.findNumberTypeface(component.context.context, fontFamily))?.let { typeface: Typeface ->
                spans.add(CanvasSpanParser.CustomTypefaceSpan(typeface))
            }
        } else if (spanStyle.containsKey("font_weight")) {
            val fontWeight = safeToString(spanStyle["font_weight"])
            TextUtils.findTextStyleTypefaceInt(TextStyle.from(fontWeight))?.let { style ->
                spans.add(StyleSpan(style))
            }
        }

        if (spanStyle.containsKey("text_size")) {
            // 12 is passed as the fallback value. Zero or negative sizes add no span. Otherwise
            // the sp value is converted to pixels and rounded before it becomes an absolute size.
            val size = spanStyle["text_size"].safeToFloat(12f)
            if (size > 0) {
                val sizePx = spToPx(size).roundToInt()
                spans.add(AbsoluteSizeSpan(sizePx))
            }
        }
        return spans
    }
}
