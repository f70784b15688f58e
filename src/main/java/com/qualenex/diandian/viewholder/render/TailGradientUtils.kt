/*
 * Fades the last few characters of a TextView by attaching a span whose linear-gradient shader
 * runs from the text colour to a more transparent copy of it, across the width those characters
 * take on the last laid-out line. addTailGradient makes the text Spannable if needed, clears
 * earlier tail spans, measures the range with the view's Layout and returns a handle to the new
 * span. updateAlpha later changes the fade strength through that handle. The view must already
 * have a layout, or no span is added.
 */
package com.qualenex.diandian.viewholder.render

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.widget.TextView
import com.qualenex.diandian.config.DianDianConfigs

/**
 * 尾部字符渐入渐出效果工具类
 * 使用贴尾 Span，根据末行的实际宽度动态生成渐变
 */
object TailGradientUtils {

    /**
     * Read once on first use and cached, so later config changes are not seen.
     */
    private val DEFAULT_TAIL_CHARS: Int by lazy {
        DianDianConfigs.getTailFadeChars()
    }

    /**
     * 尾部渐变 Span
     */
    class TailGradientSpan(
        val start: Float,
        val end: Float
    ) : CharacterStyle(), UpdateAppearance {
        /**
         * Fade strength, not opacity: 1 makes the tail end fully transparent, 0 leaves the text
         * unchanged.
         */
        private var alpha: Float = 1f

        /**
         * Keeps the paint's colour at the start and scales only its alpha at the end, e.g.
         * 0xFF333333 with alpha 0.5 fades to 0x7F333333; CLAMP holds the end colours beyond start
         * and end.
         */
        override fun updateDrawState(paint: TextPaint) {
            val opaqueColor = paint.color
            val alpha32 = opaqueColor ushr 24
            val rgbMask = opaqueColor and 0x00FFFFFF
            // coerceIn keeps the byte range when alpha lies outside 0..1, e.g. alpha -1 gives 510,
            // clamped to 255.
            val endAlpha32 = (alpha32 * (1f - this.alpha)).toInt().coerceIn(0, 255)

            paint.shader = LinearGradient(
                start,
                0f,
                end,
                0f,
                intArrayOf(
                    (alpha32 shl 24) or rgbMask,
                    (endAlpha32 shl 24) or rgbMask,
                ),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }

        fun setAlpha(value: Float) {
            alpha = value
        }
    }

    data class TailGradientHandle(
        val spannable: Spannable,
        val spans: List<TailGradientSpan>
    )

    /**
     * Returns null for null or empty text, chars <= 0, no layout, nothing fadable on the last
     * line, or a width under half a pixel; old spans are already removed by then.
     */
    fun addTailGradient(
        view: TextView,
        chars: Int = getDefaultTailChars(),
        alpha: Float = 1f
    ): TailGradientHandle? {
        val currentText = view.text ?: return null
        var spannable = currentText as? Spannable ?: SpannableString(currentText)
        /**
         * Spans are set on what the view holds after setText, not on the local copy.
         */
        if (currentText !== spannable) {
            view.setText(spannable, TextView.BufferType.SPANNABLE)
            spannable = view.text as? Spannable ?: return null
        }

        // 1. 移除旧的贴尾 Span
        removeTailGradients(view)

        if (chars <= 0 || spannable.isEmpty()) {
            return null
        }

        val layout = view.layout ?: return null

        // 2. 找到需要渐变的最后 N 个字符的范围 [startIndex, endIndex)
        var endIndex = spannable.length
        // 跳过末尾的换行符和占位符
        while (endIndex > 0 && (spannable[endIndex - 1] == '\n' || spannable[endIndex - 1] == '\uFFFC')) {
            // Trailing newlines and U+FFFC are skipped so the fade lands on visible glyphs.
            endIndex--
        }

        var startIndex = endIndex
        var charCount = 0
        while (startIndex > 0 && charCount < chars) {
            // Steps by code point so a surrogate pair counts once: chars 3 on "abc😀" selects
            // "bc😀".
            startIndex = Character.offsetByCodePoints(spannable, startIndex, -1)
            charCount++
        }

        if (charCount == 0) {
            return null
        }

        // 3. 将范围限制在最后一行内
        val lastLine = layout.getLineForOffset(endIndex)
        val lineStart = layout.getLineStart(lastLine)
        /**
         * One horizontal gradient cannot follow a wrap, so only the part on the last line fades.
         */
        val effectiveStart = maxOf(startIndex, lineStart)
        if (endIndex <= effectiveStart) {
            return null
        }

        // 4. 计算动态渐变坐标
        val x1 = layout.getPrimaryHorizontal(effectiveStart)
        val x2 = layout.getPrimaryHorizontal(endIndex)
        /**
         * Ordering handles right-to-left text, where x decreases along the range.
         */
        val gradientStart = minOf(x1, x2)
        val gradientEnd = maxOf(x1, x2)

        // 最小宽度保护
        if (gradientEnd - gradientStart <= 0.5f) {
            return null
        }

        // 5. 应用贴尾 Span
        val span = TailGradientSpan(gradientStart, gradientEnd).apply {
            setAlpha(alpha)
        }

        /**
         * Exclusive ends keep text inserted at either edge out of the fade.
         */
        spannable.setSpan(
            span,
            effectiveStart,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return TailGradientHandle(spannable, listOf(span))
    }

    /**
     * Removes every TailGradientSpan in the text, not only one handle's; non-Spannable text is
     * left alone.
     */
    fun removeTailGradients(view: TextView) {
        val spannable = view.text as? Spannable ?: return
        val spans = spannable.getSpans(0, spannable.length, TailGradientSpan::class.java) ?: return
        for (span in spans) {
            spannable.removeSpan(span)
        }
    }

    fun updateAlpha(handle: TailGradientHandle?, alpha: Float) {
        val spans = handle?.spans ?: return
        for (span in spans) {
            span.setAlpha(alpha)
        }
    }

    fun getDefaultTailChars(): Int = DEFAULT_TAIL_CHARS
}
