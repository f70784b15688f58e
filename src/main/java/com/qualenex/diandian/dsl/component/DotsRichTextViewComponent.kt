/*
 * Renders rich text inside a FrameLayout that holds one lazily created LineHeightTextView. Each
 * attribute bind first applies view-wide style such as size, color, gravity, paint flags and
 * typeface. It then builds a SpannableStringBuilder from the richTextList pieces, or from
 * text_content when there are none, adds line height and click handling, and sets it as the text.
 * Loose attribute values are coerced through toBoolean, toInt and toFloat. Dark mode is read on
 * every bind and selects the _dark color keys.
 */
package com.qualenex.diandian.dsl.component

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qualenex.common.view.LineHeightTextView
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.CustomLineHeightSpan
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * Dots 富文本组件（component_type = "DotsRichTextView"）。
 *
 * 将传入的富文本片段（text / blank span）解析为 [SpannableStringBuilder] 并设置到 [LineHeightTextView]。
 * 布局渲染时 attributes 为 Map，通过 [toFloat] / [toInt] / [toBoolean] 从 Map 安全取值（也接受数字/字符串）。
 */
class DotsRichTextViewComponent(context: CanvasContext) :
    DslComponent<FrameLayout>(context) {

    /**
     * Null until the first onBindAttributes; after that ensureTextView keeps reusing it, and
     * onMeasure checks it to decide whether to measure the frame itself.
     */
    private var textView: LineHeightTextView? = null

    override fun type(): String = "DotsRichTextView"

    override fun createViewInstance(): FrameLayout {
        return FrameLayout(context.context)
    }

    override fun onBindAttributes(attributes: Map<String, Any?>) {
        // ========== 1. 准备 ==========
        ensureTextView()
        // ensureTextView has just assigned the field, so this return only satisfies the nullable
        // type.
        val tv = textView ?: return
        val isDark = ThemeManager.instance.isDarkMode(context.context)
        // When true, sizes are read as dp; when false or missing, as sp. The same flag governs the
        // view size and each piece's text_size.
        val sizeUsePx = toBoolean(attributes["text_size_dp_unit"])

        // ========== 2. 文本样式 ==========
        applyTextStyle(tv, attributes, isDark, sizeUsePx)

        // ========== 3. 富文本内容（含 lineHeight 与点击） ==========
        applyRichText(tv, attributes, isDark, sizeUsePx)

        // Counts every list entry, including non-map items and unknown types that appendPieces
        // skips; 0 when the key is missing or not a list.
        val pieces = (attributes["richTextList"] as? List<*>)?.size ?: 0
        XHSLog.debugAppLog(TAG, "onBindAttributes: pieces=$pieces")
    }

    /**
     * 应用文本基础样式（字号/颜色/对齐/字体等）。
     */
    private fun applyTextStyle(tv: LineHeightTextView, attributes: Map<String, Any?>, isDark: Boolean, sizeUsePx: Boolean) {
        // 1.1 文本样式：字号（支持 sp/dp），默认为 sp
        attributes["text_size"]?.let { v ->
            val size = toFloat(v)
            // toFloat returns 0 for strings it cannot parse, so those and any non-positive size
            // keep the current size.
            if (size > 0) {
                val unit = if (sizeUsePx) TypedValue.COMPLEX_UNIT_DIP else TypedValue.COMPLEX_UNIT_SP
                tv.setTextSize(unit, size)
            }
        }

        // 1.2 文本颜色
        val textColorInt = resolveColor(
            if (isDark) attributes["text_color_dark"] else attributes["text_color"],
            if (isDark) attributes["color_dark"] else attributes["color"],
            attributes["text_color"] ?: attributes["color"],
            isDark,
        )
        // In dark mode the order is text_color_dark, then color_dark, then text_color or color. In
        // light mode it is text_color, then color. A present but invalid string yields null,
        // leaves the color unchanged and does not fall through.
        textColorInt?.let { tv.setTextColor(it) }

        // 1.3 文本样式：最大行数
        attributes["max_lines"]?.let { v ->
            val lines = toInt(v)
            // Zero, negative or unparsable values (toInt gives 0) mean unlimited lines.
            tv.maxLines = if (lines <= 0) Int.MAX_VALUE else lines
        }
        // 1.4 文本样式：省略号位置
        (attributes["ellip_size"] as? String)?.let { ellip ->
            tv.ellipsize = when (ellip) {
                "start" -> TextUtils.TruncateAt.START
                "middle" -> TextUtils.TruncateAt.MIDDLE
                "end" -> TextUtils.TruncateAt.END
                else -> null
            }
        }
        
        // 1.5 文本对齐与字间距
        val alignHorizontal = (attributes["alignment"] ?: attributes["textAlign"]) as? String
        // Unknown or missing values give null so that the other axis alone can still set gravity.
        val gravityHorizontal = when (alignHorizontal) {
            "left" -> Gravity.START
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> null
        }
        val alignVertical = attributes["vertical_alignment"] as? String
        val gravityVertical = when (alignVertical) {
            "top" -> Gravity.TOP
            "center" -> Gravity.CENTER_VERTICAL
            "bottom" -> Gravity.BOTTOM
            else -> null
        }
        // Gravity is untouched when neither axis is given. If only one is given, the other
        // defaults: alignment "center" alone gives CENTER_HORIZONTAL or CENTER_VERTICAL.
        if (gravityHorizontal != null || gravityVertical != null) {
            tv.gravity = (gravityHorizontal ?: Gravity.START) or (gravityVertical ?: Gravity.CENTER_VERTICAL)
        }
        // An unparsable value becomes 0 through toFloat, which clears any spacing.
        attributes["letter_spacing"]?.let { v -> tv.letterSpacing = toFloat(v) }

        // 1.6 字体样式：装饰线
        val decorationRaw = (attributes["text_decoration"] ?: attributes["textDecorationLine"]) as? String
        decorationRaw?.let { raw ->
            val flags = when (raw) {
                "under_line", "underline" -> Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                "line-through", "delete_line" -> Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                else -> Paint.ANTI_ALIAS_FLAG
            }
            // Assigns the whole flag set instead of adding to it, so an unrecognized value removes
            // an earlier underline or strike-through and keeps only anti-aliasing.
            tv.paint.flags = flags
        }
        // 1.7 字体样式：字重和字的形状
        val fontWeight = attributes["font_weight"]?.toString().orEmpty()
        val fontStyle = attributes["font_style"] as? String ?: ""
        // font_weight goes through toString, so a numeric 700 works like "700". The typeface is
        // replaced only when at least one key is present.
        if (fontWeight.isNotEmpty() || fontStyle.isNotEmpty()) {
            tv.typeface = createTypeface(fontWeight, fontStyle)
        }
        // Runs after the paint flags are overwritten above, so fake bold survives that assignment.
        // A missing key resets it to false on every bind.
        tv.paint.isFakeBoldText = toBoolean(attributes["text_bold"])
    }

    /**
     * 应用富文本片段到 TextView。
     */
    private fun applyRichText(tv: LineHeightTextView, attributes: Map<String, Any?>, isDark: Boolean, sizeUsePx: Boolean) {
        // ========== 1. 拼接 SpannableStringBuilder ==========
        val pieces = attributes["richTextList"] as? List<*>
        val ssb = SpannableStringBuilder()
        // A non-empty piece list takes precedence, and an empty list falls back to text_content.
        if (!pieces.isNullOrEmpty()) {
            appendPieces(ssb, tv, pieces, isDark, sizeUsePx)
        } else {
            val textContent = attributes["text_content"] as? String
            ssb.append(textContent.orEmpty())
        }
        // ========== 2. 应用行高 ==========
        val lineHeightRaw = attributes["line_height"]
        val sysLineHeight = toBoolean(attributes["sys_line_height"])
        lineHeightRaw?.let { raw ->
            val pixels = safeParseToPx(context, raw).toInt()
            // Non-positive results leave the line height as it was.
            if (pixels > 0) {
                tv.setLineHeight(pixels)
                // 仅当非系统行高时，应用自定义行高 Span
                if (!sysLineHeight && ssb.isNotEmpty()) {
                    // Runs after all pieces are appended so that the inclusive span covers the
                    // whole text. An empty builder is skipped.
                    ssb.setSpan(CustomLineHeightSpan(pixels.toFloat()), 0, ssb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }
        // ========== 3. 设置点击事件 ==========
        tv.movementMethod = if (ssb.containsClickableSpan()) LinkMovementMethod.getInstance() else null

        // ========== 4. 设置文本 ==========
        tv.text = ssb
    }

    /**
     * 将 richTextList 中的片段追加到 SpannableStringBuilder。
     */
    private fun appendPieces(ssb: SpannableStringBuilder, tv: LineHeightTextView, pieces: List<*>, isDark: Boolean, sizeUsePx: Boolean) {
        // index is the position in the original list, skipped entries included, and it is what a
        // clicked span later logs.
        pieces.forEachIndexed { index, item ->
            val m = item as? Map<*, *> ?: return@forEachIndexed
            // Matching is case-sensitive, and a missing type falls into the warning branch.
            when (m["type"] as? String) {
                "Text" -> appendTextPiece(ssb, tv, m, index, isDark, sizeUsePx)
                "Blank" -> appendBlankSpan(ssb, m)
                else -> XHSLog.warnAppLog(TAG, "appendPieces: 未知 type=${m["type"]}, index=$index")
            }
        }
    }

    /**
     * 追加文本片段，并根据布尔开关设置样式/点击。
     */
    private fun appendTextPiece(
        ssb: SpannableStringBuilder,
        tv: LineHeightTextView,
        m: Map<*, *>,
        index: Int,
        isDark: Boolean,
        sizeUsePx: Boolean,
    ) {
        val text = m["text"] as? String
        // Null or empty text adds nothing, so none of the piece's styles or click handlers are
        // applied.
        if (text.isNullOrEmpty()) return

        // start and end bracket only this piece, so every span below is limited to its text.
        val start = ssb.length
        ssb.append(text)
        val end = ssb.length

        // 前景色
        val colorRaw = if (isDark) (m["color_dark"] ?: m["color"]) else m["color"]
        // Dark mode falls back to the light color key. An invalid color string adds no span.
        parseColor(colorRaw as? String)?.let { ssb.setSpan(ForegroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

        // 背景色
        val bgColorRaw = if (isDark) (m["background_color_dark"] ?: m["background_color"]) else m["background_color"]
        parseColor(bgColorRaw as? String)?.let { ssb.setSpan(BackgroundColorSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }

        // 字号
        m["text_size"]?.let { v ->
            val size = toFloat(v)
            if (size > 0f) {
                // AbsoluteSizeSpan takes pixels, so the value is converted here: 14 sp at density
                // 3 with font scale 1 gives 42 px.
                val px = if (sizeUsePx) {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, tv.resources.displayMetrics)
                } else {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, tv.resources.displayMetrics)
                }
                // The pixel value is truncated, so 42.9 becomes 42.
                ssb.setSpan(AbsoluteSizeSpan(px.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        // 字重（粗体）
        val weightRaw = m["font_weight"]?.toString().orEmpty()
        // Per-piece bold uses a StyleSpan, not the view typeface.
        if (isBoldFontWeight(weightRaw)) {
            ssb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 文本装饰（下划线/删除线）
        when (m["text_decoration"] as? String) {
            "underline", "under_line" -> ssb.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            "delete_line", "line-through" -> ssb.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            else -> Unit
        }

        // 点击事件（挂 ClickableSpan）
        val eventName = m["event_name"] as? String
        if (!eventName.isNullOrEmpty()) {
            // When this is null, the click span leaves the paint color as it is.
            val linkColor = parseColor(m["text_decoration_color"] as? String)
            ssb.setSpan(RichTextClickableSpan(eventName, index, linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 追加占位空格，按 dp 宽度换算为像素后插入 BlankWidthSpan。
     */
    private fun appendBlankSpan(ssb: SpannableStringBuilder, m: Map<*, *>) {
        // Width is in dp. A missing, unparsable or non-positive width adds no space.
        val widthDp = toFloat(m["width"])
        if (widthDp <= 0f) return
        val start = ssb.length
        // A single space character carries the width span.
        ssb.append(" ")
        val end = ssb.length
        // 16 dp at density 3 gives 48 px, truncated to an Int.
        val widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, androidView.resources.displayMetrics).toInt()
        ssb.setSpan(BlankWidthSpan(widthPx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 解析颜色字符串（支持透明）。
     */
    private fun parseColor(colorString: String?): Int? {
        if (colorString.isNullOrEmpty()) return null
        // Only IllegalArgumentException is logged and turned into a null result; any other
        // exception is rethrown.
        val result = runCatching {
            Color.parseColor(colorString)
        }
        result.exceptionOrNull()?.let { exception ->
            // 仅吞掉颜色格式错误，其余异常继续抛出
            if (exception !is IllegalArgumentException) throw exception
            XHSLog.warnAppLogWithThrowable(TAG, "parseColor: 颜色格式不合法 color=$colorString", exception)
        }
        return result.getOrNull()
    }

    /**
     * 解析颜色优先级：首选色 > 次选色 >（深色模式下）兜底色。
     */
    private fun resolveColor(darkColor: Any?, lightColor: Any?, fallbackColor: Any?, isDark: Boolean): Int? {
        val darkStr = (darkColor as? String)?.takeIf { it.isNotEmpty() }
        // Only the first non-empty string decides the result. An invalid value there returns null,
        // and later candidates are not tried.
        if (darkStr != null) return parseColor(darkStr)
        val lightStr = (lightColor as? String)?.takeIf { it.isNotEmpty() }
        if (lightStr != null) return parseColor(lightStr)
        // Non-string values count as absent. The fallback is used only in dark mode.
        val fallbackStr = if (isDark) (fallbackColor as? String)?.takeIf { it.isNotEmpty() } else null
        return parseColor(fallbackStr)
    }

    /** 是否为加粗 fontWeight */
    private fun isBoldFontWeight(fontWeight: String): Boolean {
        if (fontWeight.isEmpty()) return false
        // Numeric weights are compared with 400: "700" is bold and "400" is not. Words other than
        // "bold" and "medium" are not bold.
        val weight = fontWeight.toIntOrNull()
        return when {
            weight != null -> weight > 400
            fontWeight == "bold" || fontWeight == "medium" -> true
            else -> false
        }
    }

    /**
     * 创建 Typeface。
     */
    private fun createTypeface(fontWeight: String, fontStyle: String): Typeface {
        val bold = isBoldFontWeight(fontWeight)
        val italic = fontStyle == "italic"
        // Bold follows the same rule as per-piece weights. Only the exact string "italic" selects
        // italic.
        val style = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        // Returns one of the shared default typefaces for the chosen style, so the family stays
        // the default one.
        return Typeface.defaultFromStyle(style)
    }

    /**
     * Accepts Booleans or the strings "true" and "false" in any case. Anything else, such as 1,
     * returns default.
     */
    private fun toBoolean(v: Any?, default: Boolean = false): Boolean {
        return when (v) {
            is Boolean -> v
            else -> when {
                v?.toString().equals("true", ignoreCase = true) -> true
                v?.toString().equals("false", ignoreCase = true) -> false
                else -> default
            }
        }
    }

    /**
     * Fractional numbers are truncated, so 3.9 gives 3. A string such as "3.5" fails toIntOrNull
     * and returns default.
     */
    private fun toInt(v: Any?, default: Int = 0): Int {
        return when (v) {
            is Int -> v
            is Long -> v.toInt()
            is Double -> v.toInt()
            is Float -> v.toInt()
            is Number -> v.toInt()
            is String -> v.toIntOrNull() ?: default
            else -> default
        }
    }

    /**
     * Non-numeric strings and unsupported types return default, which callers treat as "no value"
     * when checking for positive results.
     */
    private fun toFloat(v: Any?, default: Float = 0f): Float {
        return when (v) {
            is Float -> v
            is Int -> v.toFloat()
            is Long -> v.toFloat()
            is Double -> v.toFloat()
            is Number -> v.toFloat()
            is String -> v.toFloatOrNull() ?: default
            else -> default
        }
    }

    private fun ensureTextView() {
        if (textView != null) return
        // Built from the application context through a non-null assertion, which throws if that
        // context is null.
        val tv = LineHeightTextView(XYUtilsCenter.getAppContext()!!)
        // Fills the frame's width and wraps its height, so the frame's measured height follows the
        // text.
        androidView.addView(tv, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        textView = tv
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures the real frame only on the main thread once the text view exists. Otherwise it
        // defers to the superclass.
        val isMain = Looper.getMainLooper().thread == Thread.currentThread()
        if (isMain && textView != null) {
            androidView.measure(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(androidView.measuredWidth, androidView.measuredHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 可点击的 Span，点击时记录事件名与片段下标。
     */
    private inner class RichTextClickableSpan(private val eventName: String, private val index: Int, private val color: Int?) : ClickableSpan() {

        /**
         * Underline is always switched off for clickable text. The paint color is overridden only
         * when a link color was parsed.
         */
        override fun updateDrawState(ds: TextPaint) {
            color?.let { ds.color = it }
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // Clicking only logs the event name and piece index.
            XHSLog.infoAppLog(TAG, "RichTextClickableSpan onClick: eventName=$eventName, index=$index")
        }
    }


    private companion object {
        /**
         * Log tag shared by every log call in this component, including the click span.
         */
        const val TAG: String = "diandian-dsl-DotsRichTextViewComponent"
    }
}
